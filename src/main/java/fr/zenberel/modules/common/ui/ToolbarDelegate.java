/*
 * Wraps an optional Toolbar so that each setter does nothing when it is null and returns the
 * delegate for chaining. The constructor themes the navigation and overflow icons, background and
 * title from style attributes. init then installs the toolbar as the activity's action bar and
 * sends navigation taps to the activity's back handling through a weak reference.
 * applyNavigationDrawerBehavior swaps that icon and listener, loading a remote icon with Picasso,
 * tinted with the color last stored by setIconColor. Static helpers tint menu item icons and show
 * either a remote logo or a title text.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

/**
 * Use this class to modify the custom toolbar after initialization.
 * Call {@link #init(AppCompatActivity)} method to display your toolbar.
 * <code>
 * Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
 * toolbarDelegate = new ToolbarDelegate(toolbar).init(this, "Title");
 * ...
 * //For instance, change title in onActivityResult
 * toolbarDelegate.setTitle(newTitle)
 *
 */
public class ToolbarDelegate {

    @Nullable
    private final Toolbar toolbar;
    /**
     * Null until init runs with both a toolbar and an activity, so navigation taps before that
     * reach no activity; it is weak so the delegate does not keep a finished activity alive.
     */
    private WeakReference<AppCompatActivity> activity;
    /**
     * Last color given to setIconColor, used to tint the drawer icon in
     * applyNavigationDrawerBehavior; it stays 0 when the toolbar is null, because the constructor
     * then never calls setIconColor.
     */
    private int navigationItemsColor;

    /**
     * Colors are read from theme attributes of the toolbar's own context, and one nav color is
     * used both for the icons and for the title text.
     */
    public ToolbarDelegate(@Nullable Toolbar toolbar) {
        this.toolbar = toolbar;

        if (toolbar != null) {
            @ColorInt int navColor = ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_style_navbar_color);
            setIconColor(navColor);
            toolbar.setBackgroundColor(ResourceUtil.getColor(toolbar.getContext(), R.attr.zenberel_background_navbar));
            toolbar.setTitleTextColor(navColor);
        }
    }

    /**
     * Does nothing when either the toolbar or the activity is null. The click listener set here is
     * replaced if applyNavigationDrawerBehavior runs later.
     */
    public ToolbarDelegate init(AppCompatActivity activity) {
        if (toolbar != null && activity != null) {
            activity.setSupportActionBar(toolbar);
            this.activity = new WeakReference<>(activity);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onNavigationClick();
                }
            });
        }
        return this;
    }

    /**
     * A null title leaves the current toolbar title unchanged; the title is set before the
     * activity is attached.
     */
    public ToolbarDelegate init(AppCompatActivity activity, String title) {
        setTitle(title);
        return init(activity);
    }

    /**
     * Unlike the String overload, the resource id is always applied when the toolbar exists.
     */
    public ToolbarDelegate init(AppCompatActivity activity, @StringRes int title) {
        setTitle(title);
        return init(activity);
    }

    /**
     * Skips the back action when the activity has been garbage collected or is already finishing.
     */
    private void onNavigationClick() {
        AppCompatActivity act;
        if (activity != null) {
            act = activity.get();

            if (act != null && !act.isFinishing()) {
                act.onBackPressed();
            }
        }
    }

    /**
     * Set toolbar title.
     *
     * @param title the toolbar title. If null, toolbar title won't be modified.
     */
    public ToolbarDelegate setTitle(String title) {
        if (title != null && toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }


    /**
     * Every id is passed to the toolbar; there is no null-like check as in the String overload.
     */
    public ToolbarDelegate setTitle(@StringRes int title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public ToolbarDelegate setTitleColor(@ColorInt int color) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
        return this;
    }

    public ToolbarDelegate setBackground(@DrawableRes int backgroundRessource) {
        if (toolbar != null) {
            toolbar.setBackgroundResource(backgroundRessource);
        }
        return this;
    }

    public ToolbarDelegate setBackgroundColor(@ColorInt int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Resets the navigation icon to the tinted left arrow, so calling this after
     * applyNavigationDrawerBehavior replaces the drawer icon. Anything thrown is swallowed; if the
     * icon lookup or tinting throws, navigationItemsColor keeps its old value because it is
     * assigned afterwards.
     */
    public ToolbarDelegate setIconColor(@ColorInt int color) {
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_arrow_left, color));
                toolbar.setOverflowIcon(getTintedDrawable(R.drawable.ic_action_overflow, color));
            }
            // Stored even when the toolbar is null.
            navigationItemsColor = color;
        } catch (Throwable e) {
        }

        return this;
    }

    public ToolbarDelegate setIcon(Drawable drawable) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
        }
        return this;
    }

    public ToolbarDelegate setIcon(@DrawableRes int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
        return this;
    }

    /**
     * Loads the drawable without a theme and tints it through DrawableUtils; returns null when
     * there is no toolbar.
     */
    private Drawable getTintedDrawable(@DrawableRes int drawableRes, @ColorInt int color) {
        if (toolbar != null) {
            return DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(toolbar.getResources(), drawableRes, null), color);
        } else {
            return null;
        }
    }

    /**
     * Display the left burger icon, loaded from the given config when possible,
     * and apply the given click listener to it.
     *
     * @param listener custom listener for the navigation icon.
     * @param icon     {@link ImageConfig} containing icon data. If null, the default drawable is used.
     */
    public void applyNavigationDrawerBehavior(@Nullable final View.OnClickListener listener, @Nullable ImageConfig icon) {
        // The icon is only changed once init has attached a live activity, but the listener below
        // is set in any case.
        if (toolbar != null) {
            if (activity != null && activity.get() != null) {

                if (icon != null) {

                    // load can return null, in which case the tinted default drawer drawable is
                    // used, as when no icon config is given.
                    @Nullable RequestCreator creator = icon.load(toolbar.getContext(), true);
                    if (creator != null) {
                        // The placeholder is shown while the image loads; the loaded bitmap is
                        // resized to the nav icon dimension, scaled to fit inside it, and tinted
                        // with navigationItemsColor.
                        creator
                                .resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size)
                                .transform(PicassoUtil.tintTransformation(navigationItemsColor))
                                .placeholder(R.drawable.ic_nav_drawer)
                                .centerInside()
                                .into(new NavigationDrawableTarget(toolbar));
                    } else {
                        toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
                    }
                } else {
                    toolbar.setNavigationIcon(getTintedDrawable(R.drawable.ic_nav_drawer, navigationItemsColor));
                }
            }

            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Picasso target that holds the toolbar weakly and tags the toolbar with itself so the target
     * stays strongly reachable while the load runs.
     */
    private static class NavigationDrawableTarget implements Target {

        private final WeakReference<Toolbar> target;

        /**
         * Construct a Target that will set the toolbar navigation icon.
         */
        NavigationDrawableTarget(@NonNull Toolbar toolbar) {
            // Track the Toolbar as a tag per the documentation of Picasso.into(Target)
            toolbar.setTag(this);

            // Only keep a weak reference so we don't leak our View or Context
            target = new WeakReference<>(toolbar);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Toolbar toolbar = target.get();
            if (toolbar != null) {
                // Reuses onPrepareLoad to set the icon, wrapping the bitmap with the toolbar's
                // resources.
                onPrepareLoad(new BitmapDrawable(toolbar.getContext().getResources(), bitmap));

                // Reset the 'tag' for reuse as a Toolbar tag
                toolbar.setTag(null);
            }
        }

        /**
         * On failure only the tag is cleared; the fallback drawable is ignored, so the icon set
         * earlier stays visible.
         */
        @Override
        public void onBitmapFailed(Exception exception, Drawable fallback) {
            Toolbar toolbar = target.get();
            if (toolbar != null) {
                // Reset the 'tag' for reuse as a Toolbar tag
                toolbar.setTag(null);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Toolbar toolbar = target.get();
            if (toolbar != null) {
                toolbar.setNavigationIcon(placeHolderDrawable);
            }
        }
    }

    /**
     * Does nothing when the context is null; otherwise tints every icon in the menu with the
     * themed navbar color.
     */
    public static void applyToolBarMenuItemDefaultColor(@Nullable Context context, @NonNull final Menu menu) {
        if (context != null) {
            @ColorInt int menuItemColor = ResourceUtil.getColor(context, R.attr.zenberel_color_navbar);
            applyToolBarMenuItemColor(menu, menuItemColor);
        }
    }

    /**
     * Walks the items from last to first, replacing each icon with a tinted copy; for a menu of
     * size 3 the indices visited are 2, 1, 0.
     */
    public static void applyToolBarMenuItemColor(@NonNull final Menu menu, @ColorInt int menuItemColor) {
        for (int i = menu.size(); i > 0; i--) {
            MenuItem item = menu.getItem(i - 1);
            item.setIcon(DrawableUtils.getTintedDrawable(item.getIcon(), menuItemColor));
        }
    }

    /**
     * Same tinting as the Menu overload, applied only to the given items.
     */
    public static void applyToolBarMenuItemDefaultColor(@Nullable Context context, MenuItem... menuItem) {
        if (context != null) {
            @ColorInt int menuItemColor = ResourceUtil.getColor(context, R.attr.zenberel_color_navbar);
            for (MenuItem item : menuItem) {
                item.setIcon(DrawableUtils.getTintedDrawable(item.getIcon(), menuItemColor));
            }
        }
    }

    /**
     * Takes the title from the app config, falling back to the app_name string when it is empty,
     * and looks for a logo view by id inside the toolbar's parent.
     */
    public static void setAppIcon(@NonNull final Toolbar toolbar) {
        final String url = Config.getInstance().getTheme() == null ? null : Config.getInstance().getTheme().navigationBarLogoUrl;
        final ImageView imageView = ((View) toolbar.getParent()).findViewById(R.id.logo);
        Context context = toolbar.getContext();
        String title = Config.getInstance().getAppName();

        if (StringUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }

        // With a logo url and a logo view, shows either the image or the title; otherwise the logo
        // view is hidden and the title shown.
        if (StringUtils.hasLength(url) && imageView != null) {

            // Looks up an optional drawable named menu_logo in the app package; getIdentifier
            // returns 0 when it does not exist.
            int identifier = context.getResources().getIdentifier("menu_logo", "drawable", context.getPackageName());
            Drawable logoDrawable = null;
            if (identifier != 0) {
                try {
                    logoDrawable = ContextCompat.getDrawable(context, identifier);
                } catch (Exception e) {
                }
            }

            RequestCreator creator = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(context, url));

            // When menu_logo exists it is the placeholder, so the logo is shown and the title
            // cleared at once; otherwise the title stays visible until the remote logo loads.
            if (logoDrawable != null) {
                creator.placeholder(identifier);
                imageView.setVisibility(View.VISIBLE);
                toolbar.setTitle("");
            } else {
                imageView.setVisibility(View.GONE);
                toolbar.setTitle(title);
            }

            // On success the logo replaces the title; on error nothing changes, so the state
            // chosen above remains.
            creator.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageView.setVisibility(View.VISIBLE);
                            toolbar.setTitle("");
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            toolbar.setTitle(title);
        }
    }

    /**
     * Assumes the toolbar's parent contains a view with the logo id.
     */
    public static void removeAppIcon(@NonNull final Toolbar toolbar) {
        ((View) toolbar.getParent()).findViewById(R.id.logo).setVisibility(View.GONE);
    }
}
