/*
 * Builds the article's information section from its contact fields in a fixed order: address,
 * phone, mobile, email, website, Facebook, Twitter, Instagram, category. Only fields with content
 * become rows. The stub is inflated only when at least one row exists. Each row is created and
 * bound through ContactInfoAdapter, then added directly to the inflated group instead of being
 * shown in a RecyclerView. For website and social entries the localized label is shown as the
 * text, and the link is stored in url.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationDelegate extends BlockDelegate {


    public InformationDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context context) {
        List<ContactInfoAdapter.ContactInfo> contactInfos = new ArrayList<>();
        // An address counts only if its formatted string is non-empty, and it carries coordinates
        // when the article has a position.
        if(article.getAddress()!=null && StringUtils.hasLength(article.getAddress().toFormattedString())) {
            ContactInfoAdapter.ContactInfo address = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.ADDRESS, article.getAddress().toFormattedString());
            if(article.hasPosition()){
                address.setPosition(article.getLatitude(), article.getLongitude());
            }

            contactInfos.add(address);
        }
        if(StringUtils.hasLength(article.getPhoneNumber())) {
            contactInfos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.PHONE, article.getPhoneNumber()));
        }
        if(StringUtils.hasLength(article.getMobilePhoneNumber())) {
            contactInfos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.MOBILE_PHONE, article.getMobilePhoneNumber()));
        }
        if(StringUtils.hasLength(article.getMail())) {
            contactInfos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.EMAIL, article.getMail()));
        }
        if(StringUtils.hasLength(article.getWebsite())) {
            // The row shows a fixed label such as the word for website, while the actual link goes
            // into url for launchContact.
            ContactInfoAdapter.ContactInfo website = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.WEBSITE,
                    context.getString(R.string.lp_article_website));
            website.url = article.getWebsite();
            contactInfos.add(website);
        }
        if(StringUtils.hasLength(article.getFacebook())){
            ContactInfoAdapter.ContactInfo facebook = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.FACEBOOK,
                    context.getString(R.string.lp_article_facebook));
            facebook.url = article.getFacebook();
            contactInfos.add(facebook);
        }
        if(StringUtils.hasLength(article.getTwitter())){
            ContactInfoAdapter.ContactInfo twitter = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.TWITTER,
                    context.getString(R.string.lp_article_twitter));
            twitter.url = article.getTwitter();
            contactInfos.add(twitter);
        }
        if(StringUtils.hasLength(article.getInstagram())){
            ContactInfoAdapter.ContactInfo instagram = new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.INSTAGRAM,
                    context.getString(R.string.lp_article_instagram));
            instagram.url = article.getInstagram();
            contactInfos.add(instagram);
        }
        if(StringUtils.hasLength(article.getCategory())) {
            contactInfos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.CATEGORY, article.getCategory()));
        }

        // With no rows, or with the stub missing or its reference empty, nothing is inflated and
        // the section never appears.
        if (!contactInfos.isEmpty() && viewStub != null && viewStub.get() != null) {
            ViewGroup viewGroup = (ViewGroup) viewStub.get().inflate();
            TextView header = viewGroup.findViewById(R.id.header);
            applySectionStyle(header, R.string.lp_article_section_informations);

            final ContactInfoAdapter adapter = new ContactInfoAdapter(article.getName(), contactInfos);
            // The item count is read once, since rows are only added to the view group and the
            // adapter list does not change here.
            for (int position = 0, max = adapter.getItemCount(); position < max; position++) {
                final int type = adapter.getItemViewType(position);
                // The adapter is used only to create and bind rows by hand, so each row keeps the
                // adapter's view type for its position.
                final ContactInfoAdapter.ViewHolder holder = adapter.createViewHolder(viewGroup, type);
                adapter.bindViewHolder(holder, position);
                // A final copy of the loop index lets the anonymous listener fetch its own item
                // when clicked.
                final int index = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactInfoAdapter.ContactInfo item = adapter.getItem(index);
                        adapter.launchContact(item, holder.itemView.getContext());
                    }
                });
                // Rows are appended after the inflated header in adapter order.
                viewGroup.addView(holder.itemView);
            }


        }

    }
}
