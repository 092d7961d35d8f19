package fr.zenberel.modules.article.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.IntentUtils;

import java.util.List;

/**
 * Adapter which contains the contact info.
 */
public class ContactInfoAdapter extends ArrayListRecyclerAdapter<ContactInfoAdapter.ContactInfo, ContactInfoAdapter.ViewHolder> {

    /**
     * The name of the article.
     */
    private final String name;

    /**
     * Constructor of the class.
     *
     * @param name  The article's name.
     * @param infos The list of the contact info.
     */
    public ContactInfoAdapter(String name, List<ContactInfo> infos) {
        this.name = name;
        addAll(infos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lp_common_phone, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactInfo info = getItem(position);
        // The row always shows info, even for web types, which open url.
        holder.label.setText(info.info);
        holder.icon.setImageResource(getDrawable(info.type));

    }

    /**
     * Get information about the icon depending on the type of info.
     *
     * @param infoType The type of information.
     * @return The drawable id.
     */
    @DrawableRes
    private int getDrawable(ContactInfoAdapter.InfoType infoType) {
        // A null type throws NullPointerException here, as does any switch on a null enum.
        switch (infoType) {
            case EMAIL:
                return R.drawable.lp_article_email_circle;
            case FACEBOOK:
                return R.drawable.lp_article_facebook_circle;
            case INSTAGRAM:
                return R.drawable.lp_article_instagram_circle;
            case TWITTER:
                return R.drawable.lp_article_twitter_circle;
            case WEBSITE:
                return R.drawable.lp_article_url_circle;
            case PHONE:
            case MOBILE_PHONE:
                return R.drawable.lp_common_circle_call;
            case ADDRESS:
                return R.drawable.lp_article_map;
            case CATEGORY:
                return R.drawable.lp_article_category_circle;
            case DATE:
                return R.drawable.lp_article_calendar_circle;
            default:
                // Every current InfoType has a case above, so this only covers values added later;
                // a resource id of 0 leaves the icon without an image.
                return 0;
        }
    }

    /**
     * Launch the contact information.
     *
     * @param contactInfo The information we want to launch.
     * @param context     The context.
     */
    public void launchContact(ContactInfo contactInfo, @NonNull Context context) {
        // Kiosk mode opens websites only: Facebook, Twitter and Instagram entries also carry a URL
        // but do nothing here, and nothing else is launched.
        if (ClientConfig.getInstance().kiosk) {
            // In kiosk mode, only websites can be opened.
            if (contactInfo.type == InfoType.WEBSITE) {
                Config.showUi(context, Config.getWeb(name, contactInfo.url), name);
            }
        } else {
            switch (contactInfo.type) {
                case WEBSITE:
                case FACEBOOK:
                case TWITTER:
                case INSTAGRAM:
                    // These types open url rather than info; the constructor never sets url, so it
                    // must be assigned before such an entry is clicked.
                    Config.showUi(context, Config.getWeb(name, contactInfo.url), name);
                    break;
                case EMAIL:
                    IntentUtils.launchMail(context, contactInfo.info, "");
                    break;
                case PHONE:
                case MOBILE_PHONE:
                    IntentUtils.launchPhone(context, contactInfo.info);
                    break;
                case ADDRESS:
                    // Check if the address is valid.
                    if (contactInfo.getLatitude() != 0 || contactInfo.getLongitude() != 0) {
                        IntentUtils.launchMap(context, this.name, contactInfo.getLatitude(), contactInfo.getLongitude());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Enumeration of the type of the contact informations.
     */
    public enum InfoType {
        /**
         * PHONE and MOBILE_PHONE share the same icon and the same call action.
         */
        DATE, ADDRESS, EMAIL, PHONE, MOBILE_PHONE, WEBSITE, FACEBOOK, TWITTER, INSTAGRAM, CATEGORY
    }

    /**
     * Structure containing the information of the line.
     */
    public static class ContactInfo {

        /**
         * Both default to 0.0 until setPosition is called, which launchContact reads as "no
         * position".
         */
        private double latitude, longitude;
        public final InfoType type;
        public final String info;
        public String url;


        /**
         * Constructor of the class.
         *
         * @param infoType The type of info.
         * @param info     The information.
         */
        public ContactInfo(InfoType infoType, String info) {
            this.type = infoType;
            this.info = info;
        }


        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Set the latitude and longitude of the address contact.
         *
         * @param latitude  The latitude of the position.
         * @param longitude The longitude of the position.
         */
        public void setPosition(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The {@link RecyclerView.ViewHolder} of the class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView label;

        /**
         * Constructor of the class.
         *
         * @param itemViewPrestation The view of the prestation.
         */
        ViewHolder(View itemViewPrestation) {
            super(itemViewPrestation);
            icon = itemViewPrestation.findViewById(R.id.icon);
            label = itemViewPrestation.findViewById(R.id.label);
            itemViewPrestation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The contact is launched before the adapter's click listeners are told about the
            // position.
            launchContact(getItem(getAdapterPosition()), v.getContext());
            fireOnClick(getAdapterPosition());
        }
    }
}
