/*
 * A RecyclerView holder for one dashboard tile. It inflates a shared base layout, can nest a
 * specific layout inside it, and fills the title, icon and background from a TileView.
 * init(WidgetHolder) stores the holder and then calls initContent. Subclasses extend initContent
 * and must call super, which reads the holder's title and tile view. The loading spinner is
 * switched by posting to the main looper.
 */
package fr.zenberel.modules.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.StringUtils;

public class BaseWidgetView extends RecyclerView.ViewHolder {

    @Nullable
    public final ImageView background;

    @Nullable
    public ImageView icon;

    @Nullable
    public TextView name;

    @Nullable
    public final ProgressBar loading;

    @Nullable
    protected WidgetHolder widgetHolder;

    public BaseWidgetView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_base_widget, parent, false));
        // A layout of 0 means no extra content. Any other layout is attached inside the base root,
        // so that root must be a ViewGroup.
        if (layout != 0)
            LayoutInflater.from(parent.getContext()).inflate(layout, (ViewGroup) itemView, true);
    }

    public BaseWidgetView(@NonNull View itemView) {
        super(itemView);

        // findViewById returns null when the inflated layout lacks the id, which is why these
        // fields are nullable.
        background = itemView.findViewById(R.id.background);
        loading = itemView.findViewById(R.id.loading);
    }

    protected void initBackground(@Nullable ImageConfig imageConfig, @NonNull TileView tileView) {
        if (background != null) {
            if (imageConfig != null) {
                // When the image config gives a Picasso request, it is loaded cropped to fit, and
                // the early return skips the color path.
                RequestCreator creator = imageConfig.load(background.getContext(), false);
                if (creator != null) {
                    creator.centerCrop().fit().noFade().into(background);
                    return;
                }
            }

            // Cancels any pending image load, so a recycled holder does not get an old tile's
            // picture after its color is set.
            Picasso.get().cancelRequest(background);
            // In both branches the drawable is cleared, so only the background color shows. A
            // color of 0 leaves the view fully transparent.
            if (tileView.getBackgroundColor() != 0) {
                background.setImageDrawable(null);
                background.setBackgroundColor(tileView.getBackgroundColor());
            } else {
                background.setImageDrawable(null);
                background.setBackgroundColor(0);
            }
        }
    }

    /**
     * The holder is assigned before initContent runs, because initContent reads it.
     */
    public final void init(WidgetHolder widgetHolder) {
        this.widgetHolder = widgetHolder;

        initContent();
    }

    /**
     * Returns false by default, and subclasses that override customClickActions should return true
     * here.
     */
    public boolean hasCustomClickActions() {
        return false;
    }

    public void customClickActions(ModuleFragmentListener l) {
    }

    public void init(@Nullable String title, @NonNull TileView tileView) {
        if (name != null) {
            // An empty or null title hides the name view, but its text color is still updated
            // below.
            if (StringUtils.hasLength(title)) {
                name.setTextColor(tileView.getTextColor());
                name.setText(title);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }

            name.setTextColor(tileView.getTextColor());
        }

        if (icon != null) {
            final RequestCreator creator = tileView.getIcon() != null ? tileView.getIcon().load(icon.getContext(), true) : null;
            if (creator != null) {
                creator.noFade().into(icon);
                icon.setVisibility(View.VISIBLE);
            } else {
                // Cancels a pending load so a recycled view does not later show a previous tile's
                // icon.
                Picasso.get().cancelRequest(icon);
                icon.setVisibility(View.GONE);
            }
        }

        if (background != null)
            initBackground(tileView.getBackgroundImage(), tileView);
    }

    @CallSuper
    protected void initContent() {
        init(widgetHolder.getTitle(), widgetHolder.getTileView());
    }

    /**
     * The visibility change is always posted, even from the main thread, so it happens on a later
     * pass of the loop.
     */
    public void setLoadingState(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseWidgetView.this.loading != null)
                    BaseWidgetView.this.loading.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Nullable
    public WidgetHolder getWidgetHolder() {
        return widgetHolder;
    }

    protected void runOnUiThread(@NonNull Runnable r) {
        // A new main-looper Handler is made for each post.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
