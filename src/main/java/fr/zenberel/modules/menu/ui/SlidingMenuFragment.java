package fr.zenberel.modules.menu.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuImagePosition;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.menu.R;
import fr.zenberel.modules.menu.search.ui.SearchResultFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Menu of the application: the navigation drawer of the main activity (see setup), or a full
 * page when the menu module is opened like any other module. It shows the theme's header, background
 * and footer, an optional search box, the menu sections and entries, and the menu shortcuts of the
 * configuration. An entry starts its module through the activity's NavigationListener.
 */
@EFragment(resName = "lp_menu_sliding")
public class SlidingMenuFragment extends AbstractModuleFragment {

    @ViewById
    ImageView menuBackground;

    @ViewById
    ImageView menuHeader;

    @ViewById
    ImageView menuFooter;

    @ViewById
    EditText menuSearch;

    @ViewById
    ViewGroup menuEntries;

    @ViewById
    ViewGroup menuShortcuts;

    @Nullable
    private View navDrawerContainer;

    @Nullable
    private DrawerLayout drawerLayout;

    private final List<MenuHolder> boundHolders = new ArrayList<>();
    private final List<BaseClickableViewHolder> boundViewHolders = new ArrayList<>();

    private long selectedSourceId;

    /**
     * Called by the activity before the fragment is added: the drawer view hosting this fragment and
     * the layout that slides it.
     */
    public void setup(@Nullable View navDrawerContainer, @Nullable DrawerLayout drawerLayout) {
        this.navDrawerContainer = navDrawerContainer;
        this.drawerLayout = drawerLayout;

        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    invalidateActivityOptionsMenu(drawerView);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    UiUtils.hideKeyboard(drawerView);
                    invalidateActivityOptionsMenu(drawerView);
                }
            });
        }
    }

    private void invalidateActivityOptionsMenu(@NonNull View drawerView) {
        // The activity shows its toolbar actions only while the drawer is closed.
        if (drawerView.getContext() instanceof FragmentActivity) {
            ((FragmentActivity) drawerView.getContext()).invalidateOptionsMenu();
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && navDrawerContainer != null && drawerLayout.isDrawerOpen(navDrawerContainer);
    }

    public void close() {
        if (drawerLayout != null && navDrawerContainer != null) {
            drawerLayout.closeDrawer(navDrawerContainer);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null && navDrawerContainer != null) {
            drawerLayout.openDrawer(navDrawerContainer);
        }
    }

    @AfterViews
    void afterViews() {
        Config config = Config.getInstance();

        initTheme(config.getTheme());

        menuSearch.setVisibility(config.isMenuSearch() ? View.VISIBLE : View.GONE);
        menuSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search(textView.getText().toString().trim());
                return true;
            }
            return false;
        });

        boundHolders.clear();
        boundViewHolders.clear();

        menuEntries.removeAllViews();
        for (MenuHolder holder : config.getMenuHolders()) {
            if (holder.isSection()) {
                TextView section = (TextView) LayoutInflater.from(menuEntries.getContext()).inflate(R.layout.lp_menu_section_item, menuEntries, false);
                section.setText(holder.getTitle());
                section.setTextColor(holder.getColorDefault());
                menuEntries.addView(section);
            } else {
                menuEntries.addView(buildEntry(menuEntries, holder));
            }
        }

        menuShortcuts.removeAllViews();
        for (MenuHolder holder : config.getMenuShortcutHolders()) {
            if (!holder.isSection()) {
                View view = buildEntry(menuShortcuts, holder);
                // Shortcuts share the row equally.
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                menuShortcuts.addView(view);
            }
        }
        menuShortcuts.setVisibility(menuShortcuts.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The entry's view comes from its module factory, as for the navigation bars.
     */
    @NonNull
    private View buildEntry(@NonNull ViewGroup parent, @NonNull final MenuHolder holder) {
        BaseModuleFactory factory = holder.getSource().getFactory();
        BaseClickableViewHolder viewHolder = factory.createGenericViewHolder(parent, factory.getGenericViewType(null, holder));
        viewHolder.itemView.setSelected(holder.getSource().getId() == selectedSourceId);
        factory.bindGenericViewHolder(viewHolder, null, holder);
        viewHolder.setCallback(position -> onEntryClick(holder));

        boundHolders.add(holder);
        boundViewHolders.add(viewHolder);
        return viewHolder.itemView;
    }

    private void onEntryClick(@NonNull MenuHolder holder) {
        Source source = holder.getSource();

        // The entry of the module being opened is shown selected.
        selectedSourceId = source.getId();
        for (int i = 0; i < boundHolders.size(); i++) {
            MenuHolder boundHolder = boundHolders.get(i);
            BaseClickableViewHolder viewHolder = boundViewHolders.get(i);
            viewHolder.itemView.setSelected(boundHolder.getSource().getId() == selectedSourceId);
            boundHolder.getSource().getFactory().bindGenericViewHolder(viewHolder, null, boundHolder);
        }

        close();
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationListener) {
            ((NavigationListener) activity).startModule(source, true);
        }
    }

    private void search(@NonNull String query) {
        if (StringUtils.isEmpty(query)) {
            return;
        }
        UiUtils.hideKeyboard(menuSearch);
        close();
        openFragment(SearchResultFragment_.builder().query(query).build());
    }

    private void initTheme(@Nullable Config.Theme theme) {
        if (theme == null) {
            menuHeader.setVisibility(View.GONE);
            menuFooter.setVisibility(View.GONE);
            menuBackground.setVisibility(View.GONE);
            return;
        }

        if (theme.getMenuBackgroundColor() != 0) {
            getView().setBackgroundColor(theme.getMenuBackgroundColor());
        }

        if (theme.background != null && StringUtils.hasLength(theme.background.getFullUrl())) {
            menuBackground.setScaleType(getScaleType(theme.backgroundPosition));
            Picasso.get().load(theme.background.getFullUrl()).into(menuBackground);
            menuBackground.setVisibility(View.VISIBLE);
        } else {
            menuBackground.setVisibility(View.GONE);
        }

        initMenuImage(menuHeader, theme.menuHeader);
        initMenuImage(menuFooter, theme.menuFooter);
    }

    private void initMenuImage(@NonNull ImageView imageView, @Nullable Config.Theme.MenuImage menuImage) {
        if (menuImage == null || StringUtils.isEmpty(menuImage.getFullUrl())) {
            imageView.setVisibility(View.GONE);
            return;
        }
        Picasso.get().load(menuImage.getFullUrl()).into(imageView);
        imageView.setVisibility(View.VISIBLE);

        // A header or footer with a link opens it like any other link of the application.
        final String link = menuImage.link == null ? null : menuImage.link.get();
        if (StringUtils.hasLength(link)) {
            imageView.setOnClickListener(v -> {
                close();
                redirectDataModel(new Network(null, link, false));
            });
        } else {
            imageView.setOnClickListener(null);
        }
    }

    /**
     * A positioned background keeps its whole image against the top, the middle or the bottom of
     * the menu; without a position it fills the menu.
     */
    @NonNull
    private static ImageView.ScaleType getScaleType(@Nullable MenuImagePosition position) {
        if (position == null) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        switch (position) {
            case TOP:
                return ImageView.ScaleType.FIT_START;
            case BOTTOM:
                return ImageView.ScaleType.FIT_END;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }
}
