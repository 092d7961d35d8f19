/*
 * Binds filtered items into rows of image, title, two detail lines and a favourite marker, and
 * passes taps by position to the base adapter's click handling. AndroidAnnotations injects the
 * context and location manager. The owner sets the configuration and highlight text, then calls
 * the three-argument replaceAll. That call stores the sort type and date interval before swapping
 * the items, and the detail lines read those fields at bind time. The first line prefers category
 * names, then the description, then contact details. The second line puts distance or address
 * first when sorting by distance, and a date first otherwise.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.Collection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;
import org.joda.time.Interval;

@EBean
public class ItemAdapter extends ArrayListRecyclerAdapter<Item, ItemAdapter.ViewHolder> {

    @RootContext
    Context context;

    @Bean
    LocationManager locationManager;

    /**
     * Read at bind time for the placeholder URL and to decide whether category names lead the
     * first line; null turns off both.
     */
    @Nullable
    private Configuration configuration;

    /**
     * Text passed with the title and both lines to StringUtils.selectText; null is passed on as
     * is.
     */
    @Nullable
    private String highLight;
    /**
     * Null until the three-argument replaceAll is called; only DISTANCE changes how the second
     * line is built.
     */
    private SortType sortType;

    /**
     * Interval handed to articles to format their dates; replaceAll always sets it to a non-null
     * value.
     */
    private Interval dateFilterInterval;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Item item = getItem(position);
        final BaseItem data = item.getData();
        // An item without data shows only the local placeholder image, and its pending load is
        // cancelled so the recycled row cannot receive an earlier image.
        if (data == null) {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.widget_placeholder);
            holder.title.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
            holder.favorite.setVisibility(View.GONE);
            return;
        }

        // Images are tried in this order: the item's own URL, then the configuration placeholder
        // URL, else the local placeholder drawable.
        String image = null;
        if (StringUtils.hasLength(data.getImageURL())) {
            image = data.getImageURL();
        }

        if (image == null && configuration != null
                && StringUtils.hasLength(configuration.getPlaceholderUrl())) {
            image = configuration.getPlaceholderUrl();
        }

        if (StringUtils.hasLength(image)) {
            Picasso.get()
                    .load(image)
                    .resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown()
                    .centerInside()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(holder.image);
        } else {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.widget_placeholder);
        }

        CharSequence title = data.getName() == null ? null : new SpannableStringBuilder(data.getName());
        UiUtils.setTextOrGone(holder.title, StringUtils.selectText(title, highLight));
        UiUtils.setTextOrGone(holder.line1, StringUtils.selectText(getLine1(item), highLight));
        UiUtils.setTextOrGone(holder.line2, StringUtils.selectText(getLine2(item), highLight));

        // Favourite state is looked up on each bind rather than cached, so a rebind shows the
        // current state.
        boolean hasFavorite = FavoriteUserPreferenceManager.contains(holder.itemView.getContext(), item.getData());
        holder.favorite.setVisibility(hasFavorite ? View.VISIBLE : View.GONE);
    }

    //region Refreshers
    public void setHighLight(@Nullable String highLight) {
        this.highLight = highLight;
    }

    public void setConfiguration(@Nullable Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Remplace les données de l'adapter
     *
     * @param items        La liste des élements contenus dans l'adapter
     * @param sortType     Le type de tri
     * @param intervalDate Filtrage par date
     */
    public void replaceAll(Collection<Item> items, SortType sortType, @Nullable Interval intervalDate) {
        this.sortType = sortType;
        if (intervalDate == null) {
            // With no filter the interval runs from now to Long.MAX_VALUE milliseconds, so any
            // date after now falls inside it.
            dateFilterInterval = new Interval(new DateTime(), new DateTime(Long.MAX_VALUE));
        } else {
            dateFilterInterval = intervalDate;
        }
        // The sort type and interval are stored first so any bind triggered by the replacement
        // already uses them.
        replaceAll(items);
    }
    //endregion

    //region Lines
    @NonNull
    private String getLine1(Item item) {
        final BaseItem data = item.getData();
        if (data == null || data.getType() == null) {
            return "";
        }
        String line1 = null;

        // Category names lead only in the GLOBAL view with at least two configured categories;
        // with one category this falls through to the description.
        if (configuration != null && configuration.getView() == ViewType.GLOBAL
                && configuration.getCategories() != null
                && configuration.getCategories().size() > 1) {
            line1 = StringUtils.collectionToCommaDelimitedString(item.getCategories(configuration));
        }

        if (StringUtils.isEmpty(line1)) {
            // The description's HTML markup is rendered to plain text.
            line1 = StringUtils.fromHtml(data.getDescription()).toString();
        }

        // Contacts with no other text fall back to telephone, then mobile, then email, taking the
        // first non-empty one.
        if (StringUtils.isEmpty(line1) && data instanceof Contact) {
            final Contact contact = (Contact) data;
            line1 = contact.getTelephone();
            if (StringUtils.isEmpty(line1)) {
                line1 = contact.getMobile();
            }
            if (StringUtils.isEmpty(line1)) {
                line1 = contact.getEmail();
            }
        }

        return line1 != null ? line1 : "";
    }

    @NonNull
    private String getLine2(Item item) {

        final BaseItem data = item.getData();
        if (data == null || data.getType() == null) {
            return "";
        }
        String line2 = null;
        // With distance sort, distance or address comes first. Otherwise a date is tried first and
        // distance or address is the fallback; e.g. a contact under another sort gets no date and
        // so shows its distance or address.
        if (sortType == SortType.DISTANCE) {
            line2 = getAddressOrDistance(data);
        }

        if (StringUtils.isEmpty(line2)) {
            line2 = formattedDate(item);

            if (StringUtils.isEmpty(line2)) {
                line2 = getAddressOrDistance(data);
            }
        }
        return line2 != null ? line2 : "";
    }

    private String getAddressOrDistance(BaseItem data) {

        // Distance from the user is preferred; the formatted address is used only when no distance
        // text came back and the address is filled.
        String distance = formattedDistanceFromUser(data);
        if (StringUtils.isEmpty(distance)
                && data.getAddress() != null
                && data.getAddress().isFilled()) {
            distance = data.getAddress().toFormattedString();
        }
        return distance;
    }

    @Nullable
    private String formattedDistanceFromUser(BaseItem item) {

        if (item == null) {
            return null;
        }

        // distanceFromUser returns -1f when the item position or the user fix is missing;
        // LocationUtils receives that value as is.
        return LocationUtils.formattedDistanceFromUser(context, distanceFromUser(item));
    }

    @Nullable
    private String formattedDate(Item item) {
        // Only articles carry dates. The text computed against the filter interval comes first,
        // then the publish date alone with a null end.
        if (item.getData() instanceof Article) {
            final Article article = (Article) item.getData();

            String date = article.computeFormattedDate(context, dateFilterInterval);
            if (StringUtils.hasLength(date)) {
                return date;
            }

            date = DateUtils.formatInterval(context, article.getPublishDate(), null);

            return date;
        }
        return null;
    }

    private float distanceFromUser(@NonNull BaseItem item) {

        final LatLng position = item.getPosition();
        // A distance needs both the item position and a last known location; without either, -1f
        // is returned.
        if (position != null) {
            final Location lastKnownLocation = locationManager.getLastKnownLocation();
            if (lastKnownLocation != null) {
                return LocationUtils.distance(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), position.latitude, position.longitude);
            }
        }

        return -1f;
    }
    //endregion

    /**
     * ViewHolder d'un élément de la liste
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView image;
        public final TextView title;
        public final TextView line1;
        public final TextView line2;
        public final ImageView favorite;

        ViewHolder(View view) {

            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            line1 = view.findViewById(R.id.line1);
            line2 = view.findViewById(R.id.line2);
            favorite = view.findViewById(R.id.favorite);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position is read at tap time because the listener is set once at creation, not at
            // each bind.
            fireOnClick(getAdapterPosition());
        }
    }
}
