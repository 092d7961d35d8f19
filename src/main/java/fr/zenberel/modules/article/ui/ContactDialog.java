package fr.zenberel.modules.article.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a contact's mail, phone and mobile; tapping a row writes the mail or dials the number.
 * The contact is shown as given, then reloaded through ArticleManager when the dialog starts.
 */
public class ContactDialog extends AppCompatDialog {

    private final Contact contact;

    private final ArticleManager articleManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ViewGroup rows;

    private final View loading;

    private final View empty;

    public ContactDialog(@NonNull Context context, @NonNull Contact contact) {
        super(context);
        this.contact = contact;
        articleManager = ArticleManager_.getInstance_(context);
        setContentView(R.layout.lp_article_contact_dialog);
        setTitle(contact.getName());
        rows = findViewById(R.id.contact_rows);
        loading = findViewById(R.id.loading);
        empty = findViewById(R.id.empty);
        showContact(contact);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (contact.getId() != 0) {
            loading.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            articleManager.retrieveContact(new CacheManager.CacheCallback<Contact>() {
                @Override
                public void onDataRetrieved(@NonNull final Contact data, boolean fromCache, @Nullable Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            showContact(data);
                        }
                    });
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            empty.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }, String.valueOf(contact.getId()));
        }
    }

    private void showContact(@NonNull Contact data) {
        if (StringUtils.hasLength(data.getName())) {
            setTitle(data.getName());
        }

        List<ContactInfoAdapter.ContactInfo> infos = new ArrayList<>();
        if (StringUtils.hasLength(data.getEmail())) {
            infos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.EMAIL, data.getEmail()));
        }
        if (StringUtils.hasLength(data.getTelephone())) {
            infos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.PHONE, data.getTelephone()));
        }
        if (StringUtils.hasLength(data.getMobile())) {
            infos.add(new ContactInfoAdapter.ContactInfo(ContactInfoAdapter.InfoType.MOBILE_PHONE, data.getMobile()));
        }

        rows.removeAllViews();
        // Rows are bound by hand, as in InformationDelegate, so each click uses its own index.
        final ContactInfoAdapter adapter = new ContactInfoAdapter(data.getName(), infos);
        for (int position = 0, max = adapter.getItemCount(); position < max; position++) {
            final ContactInfoAdapter.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            final int index = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.launchContact(adapter.getItem(index), view.getContext());
                }
            });
            rows.addView(holder.itemView);
        }
        empty.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
