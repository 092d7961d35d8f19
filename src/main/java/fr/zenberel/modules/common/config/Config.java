/*
 * Holds an app's configuration read from an XML data document: module sources by id, menus and
 * shortcuts, dashboards with widgets, navigation bars, splash screen, tutorial, theme, ad and app
 * settings, and UI layouts from JSON assets. loadData clears per-load state, lets the inner
 * DataParser write this instance's fields, then loads UI layouts for the parsed theme id and marks
 * the instance initialized. Sources are parsed first because menus, bars, launch settings and
 * widgets resolve them by id. A source is kept only if a factory for its type is already in the
 * static registry. getDataModelUi turns an item into something to open, and showUi opens it.
 */
package fr.zenberel.modules.common.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.collection.LongSparseArray;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.BaseSourceHolderConfiguration;
import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.menu.MenuHolder;
import fr.zenberel.modules.common.menu.MenuImagePosition;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.MenuSectionHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Photo;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.common.widget.model.UiLayouts;
import fr.zenberel.modules.common.xmlparser.ParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Config {

    /**
     * Shared instance returned by getInstance; it is created lazily there and can be swapped with
     * setInstance, and both methods are synchronized on the class.
     */
    private static Config instance;

    /**
     * Source with id -100 and a factory keyed FAKE that returns no fragment builder. It is a
     * constant that is never put into the sources map, so getSource and getSources do not return
     * this object.
     */
    public static final Source FAKE_SOURCE = new Source(-100L, new BaseModuleFactory() {
        @NonNull
        @Override
        public String getKey() {
            return "FAKE";
        }

        @Override
        public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
            return null;
        }
    }, null, null);

    /**
     * Sources keyed by their XML id, filled only by parseSources; ids of 0 and types without a
     * registered factory are never stored. LongSparseArray keeps its keys sorted ascending, which
     * sets the order of the reverse loops below.
     */
    private final LongSparseArray<Source> sources = new LongSparseArray<>();
    /**
     * Menu entries keyed by menu id; an entry flagged as shortcut is removed from here right after
     * being stored and then lives only in menuShortcutHolders.
     */
    private final SparseArray<MenuHolder> menuHolders = new SparseArray<>();
    private final ArrayList<MenuHolder> menuShortcutHolders = new ArrayList<>();
    /**
     * Static, so it is shared by every Config, including ones from newInstance, and reset does not
     * clear it. Keyed by factory key; registering another factory with the same key replaces the
     * earlier one.
     */
    private static final Map<String, BaseModuleFactory> modulesFactories = new HashMap<>();
    private Source launchOnStartup;
    private DashboardConfiguration dashboard;
    /**
     * Sub-dashboards in document order; getDashboard searches them after the main dashboard.
     */
    private final ArrayList<DashboardConfiguration> subDashboards = new ArrayList<>();
    private Tutorial tutorial;
    /**
     * Float read from lastVersionAndroid; reset sets it to 0, and a missing or unparseable value
     * leaves it there.
     */
    private float lastVersion;
    private AdConfig adConfig;
    private boolean menuSearch = false;
    private Theme theme;
    /**
     * Id passed to loadData; parseTheme uses it as the theme id when the theme node has no id
     * attribute.
     */
    private int id;
    private Bar topBar;
    private Bar bottomBar;
    private SplashScreen splashScreen;
    /**
     * Set only by parseTheme when a /data/theme node exists; reset does not touch it, so without
     * that node the previous value stays. It chooses which json/theme_<id>.json asset overlays the
     * base layouts and is passed to the layout manager.
     */
    private int themeId;
    private String appName;
    /**
     * True only after loadData has parsed the document and started layout loading; if the parser
     * throws, it stays false from reset.
     */
    private boolean initialized;
    /**
     * Rebuilt by parseApp and never empty afterwards; null until a document with an app node has
     * been parsed.
     */
    private ArrayList<Version> versions;

    private AppConfig appConfig;

    @Nullable
    public LatLng getLocation() {
        return location;
    }

    /**
     * Null unless the document gives a latitude or longitude other than zero.
     */
    private LatLng location;

    /**
     * Filled by loadUiLayouts, first synchronously from embedded assets when still unset, then
     * replaced whenever the layout callback delivers data.
     */
    @NonNull
    private UiLayouts uiLayouts;

    @NonNull
    public UiLayouts getUiLayouts() {
        return uiLayouts;
    }

    /**
     * Gives the app a usable layout at once, then swaps in layouts from the layout manager. On a
     * second loadData the embedded step is skipped, so the old layouts stay in place until the
     * callback replaces them. cacheStrategy is passed through unchanged; loadData uses
     * ASYNC_IF_NEEDED.
     */
    private void loadUiLayouts(@NonNull Context context, int cacheStrategy) {
        // Load Embedded layout before requesting remote modification
        if (uiLayouts == null) {
            uiLayouts = getEmbeddedUiLayout(context);
        }

        // Load cached one for app runtime
        UiLayoutManager_.getInstance_(context).getUiLayouts(this.themeId, cacheStrategy, new CacheManager.CacheCallback<UiLayouts>() {
            @Override
            public void onDataRetrieved(@NonNull UiLayouts layouts, boolean isFromCache, @Nullable Exception exceptionDuringFetch) {
                // The delivered layouts are merged onto theme_base.json alone; the theme-specific
                // asset used by getEmbeddedUiLayout is not applied here. If the base asset cannot
                // be read or parsed, an empty UiLayouts is the base.
                ObjectMapper om = new ObjectMapper();
                CustomJacksonHttpMessageConverter.configureObjectMapper(om);

                UiLayouts defaultLayout;
                try {
                    defaultLayout = om.readValue(context.getAssets().open("json/theme_base.json"), UiLayouts.class);
                } catch (Throwable t) {
                    Logger.warn("", t);
                    defaultLayout = new UiLayouts();
                }
                // override merges the received values over the base, and init runs after it so it
                // works on the merged result; only the finished object is assigned to the field.
                defaultLayout.override(layouts);
                defaultLayout.init(context.getResources());
                uiLayouts = defaultLayout;
            }

            // A failed fetch keeps whatever layouts are already set, embedded or from an earlier
            // load.
            @Override
            public void onDataNotRetrieved(Exception exceptionDuringFetch) {
                // No-op
            }
        });
    }

    /**
     * Builds layouts from assets only: theme_base.json, or an empty UiLayouts if that fails,
     * overlaid with theme_<themeId>.json when present. For themeId 12 the overlay is
     * json/theme_12.json. A missing overlay throws IOException and the base is kept; Jackson's
     * parse errors are IOExceptions too, so a malformed overlay is skipped the same way.
     */
    @NonNull
    private UiLayouts getEmbeddedUiLayout(@NonNull Context context) {
        ObjectMapper om = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(om);

        UiLayouts defaultLayout;
        try {
            defaultLayout = om.readValue(context.getAssets().open("json/theme_base.json"), UiLayouts.class);
        } catch (Throwable t) {
            Logger.warn("", t);
            defaultLayout = new UiLayouts();
        }
        try {
            UiLayouts override = om.readValue(context.getAssets().open("json/theme_" + this.themeId + ".json"), UiLayouts.class);
            defaultLayout.override(override);
        } catch (IOException ignored) {
        }
        defaultLayout.init(context.getResources());
        return defaultLayout;
    }

    /**
     * Private, so instances come only from getInstance or newInstance.
     */
    private Config() {
    }

    /**
     * Creates the shared instance on first call; it stays empty and isInitialized returns false
     * until loadData runs on it.
     */
    @NonNull
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * Replaces the shared instance, for example with one built by newInstance and loaded
     * separately; later getInstance calls return it.
     */
    public static synchronized void setInstance(@NonNull Config config) {
        instance = config;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns a fresh instance that is not the shared one; it still sees the static factory
     * registry.
     */
    public static Config newInstance() {
        return new Config();
    }

    /**
     * Clears the collections and values that parsing refills. themeId, appName, location,
     * versions, bars, launch source, splash screen and tutorial are not cleared here; they keep
     * old values until the parser overwrites them, which for some only happens when the matching
     * XML node exists.
     */
    public void reset() {
        sources.clear();
        menuHolders.clear();
        menuShortcutHolders.clear();
        lastVersion = 0f;
        adConfig = null;
        theme = null;
        initialized = false;
        dashboard = null;
        subDashboards.clear();
    }

    /**
     * Load data.
     *
     * @param id   config id
     * @param file data.xml file
     */
    public void loadData(int id, @NonNull InputStream file, Context context) throws Exception {
        // reset must come first so the parser appends to empty collections, and id must be set
        // before parsing because parseTheme falls back to it. Layouts load after parsing since
        // they depend on the parsed themeId. If parsing throws, the exception propagates,
        // initialized stays false and the partly filled state remains.
        Logger.info("Parse data file");
        reset();
        this.id = id;
        new DataParser(context).parseInputStream(file);
        loadUiLayouts(context, CacheStrategy.ASYNC_IF_NEEDED);
        initialized = true;
    }

    /**
     * Must run before loadData, since parseSources drops any source whose type has no registered
     * factory. The key comes from f.getKey(), and a later factory with the same key replaces the
     * earlier one for all instances.
     */
    public static void registerModuleFactory(BaseModuleFactory f) {
        Logger.debug("register " + f);
        modulesFactories.put(f.getKey(), f);
    }

    @Nullable
    public BaseModuleFactory getModuleFactory(@Nullable String factoryKey) {
        // A null or unknown key gives null, unless a factory was registered under a null key,
        // which HashMap allows.
        return modulesFactories.get(factoryKey);
    }

    public int getId() {
        return id;
    }

    public int getThemeId() {
        return themeId;
    }

    @Nullable
    public String getAppName() {
        return appName;
    }

    @NonNull
    public ArrayList<Source> getSources(@NonNull BaseModuleFactory factory) {
        // Factories are compared by identity, so only sources created with this exact factory
        // object match. The loop runs from the last index down, so results come in descending
        // source id order; null slots are skipped.
        ArrayList<Source> result = new ArrayList<>();
        for (int i = sources.size() - 1; i >= 0; i--) {
            final Source source = sources.valueAt(i);
            if (source != null && source.getFactory() == factory) {
                result.add(source);
            }
        }
        return result;
    }

    @Nullable
    public Source getSource(long id) {
        // Returns null for unknown ids, and always for 0, since parseSources never stores id 0.
        return sources.get(id);
    }

    /**
     * Resolves the UI object to open for the given item, to be shown with {@link #showUi(Context, Object, String)}.
     * Returned Object :
     * {@link Intent}, {@link FragmentBuilder}, {@link AppCompatDialog}, {@code true} when an activity
     * has already been started, or null.
     */
    @Nullable
    public Object getDataModelUi(@NonNull Context context, @NonNull BaseItem item, @Nullable Action action) {
        // Network items with a URL are tried as an in-app deep link, then as a PDF, a tel or
        // mailto URL, the external browser or an in-app web page, in that order. Third-party apps,
        // photos and modules with a known source get their UI directly. A Network without URL, or
        // a Module whose source is unknown, falls through to asking every registered factory.
        if (item instanceof Network) {
            Network connector = (Network) item;
            if (connector.getUrl() != null) {
                Object deepLinkResult = getDeepLink(context, connector.getName(), connector.getUrl());
                if (deepLinkResult != null) {
                    return deepLinkResult;
                }
                // The .pdf check is case-sensitive and applies to the whole string, so a URL
                // ending in .PDF, or with a query after .pdf, goes on to the later branches.
                if (connector.getUrl().endsWith(".pdf")) {
                    return getPdf(connector.getName(), connector.getUrl());
                } else if (connector.getUrl().startsWith("tel:") || connector.getUrl().startsWith("mailto:")) {
                    // Started here with ACTION_VIEW; returning true tells the caller the activity
                    // is already open, and showUi ignores that value.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(connector.getUrl()));
                    context.startActivity(intent);
                    return true;
                } else if (connector.isOpenOutApp()) {
                    IntentUtils.launchWebBrowser(context, connector.getUrl());
                    return null;
                } else {
                    return getWeb(connector.getName(), connector.getUrl());
                }
            }
        } else if (item instanceof ThirdPartyApplication) { // Third party Application
            ThirdPartyApplication t = (ThirdPartyApplication) item;
            return IntentUtils.thirdApplication(context, t.getAndroidPackageName());
        } else if (item instanceof Photo) {
            // Photos open a full-screen image with the item's name as title and its image URL.
            return FullScreenImageFragment_.builder().overrideTitle(item.getName()).url(item.getImageURL());
        } else if (item instanceof fr.zenberel.modules.common.model.item.Module) {
            // The item id is used as a source id; a Module with no matching source falls through
            // to the factory loop below.
            final Source source = getSource(item.getId());
            if (source != null) {
                return source.getFactory().getFragmentBuilder(context, source);
            }
        }
        // Each registered factory is asked in turn and the first non-null answer wins. HashMap
        // value order is not specified, so when several factories accept the same item, which one
        // answers is not fixed.
        for (BaseModuleFactory entry : modulesFactories.values()) {
            final Object uIObject = entry.startModule(context, item, action);
            if (uIObject != null) {
                return uIObject;
            }
        }
        return null;
    }

    /**
     * Handles URLs whose scheme equals the app's package name and whose host is data. A path
     * /module/42 loses its first 8 characters, the length of /module/, and resolves module 42
     * through getDataModelUi. A path starting with /article with a non-empty importId resolves an
     * article with that import id and the given name. Any other URL, or any exception such as a
     * non-numeric module id, yields null.
     */
    public Object getDeepLink(@NonNull Context context, @Nullable String name, @NonNull String url) {
        try {
            final Uri parse = Uri.parse(url);
            if (context.getPackageName().equals(parse.getScheme()) && "data".equals(parse.getHost()) && parse.getPath() != null) {
                if (parse.getPath().startsWith("/module/")) {
                    return getDataModelUi(context, new fr.zenberel.modules.common.model.item.Module(Integer.parseInt(parse.getPath().substring(8))), null);
                } else if (parse.getPath().startsWith("/article")) {
                    String importId = parse.getQueryParameter("importId");
                    if (StringUtils.hasLength(importId)) {
                        final Article article = new Article();
                        article.setName(name);
                        article.setImportId(importId);

                        return getDataModelUi(context, article, null);
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Builder for the in-app web view with the URL and an optional title override.
     */
    public static Object getWeb(@Nullable String name, @NonNull String url) {
        return WebViewFragment_.builder().url(url).overrideTitle(name);
    }

    /**
     * Passes the URL as id and the name in a Bundle to a PDF fragment created from its class name.
     */
    public static Object getPdf(@Nullable String name, @NonNull String url) {
        Bundle args = new Bundle();
        args.putString("id", url);
        args.putString("name", name);

        return AbstractModuleFragment.buildInstanceOfClass("fr.zenberel.components.pdf.PDFFragment_", args);
    }

    public static void showUi(@NonNull ModuleFragmentListener context, @Nullable Object uiObject) {
        // Same as the three-argument form with no title override.
        showUi(context, uiObject, null);
    }

    public static void showUi(@Nullable Context context, @Nullable Object uiObject, @Nullable String titleOverride) {
        // Does nothing unless the context implements ModuleFragmentListener.
        if (context instanceof ModuleFragmentListener) {
            showUi((ModuleFragmentListener) context, uiObject, titleOverride);
        }
    }

    /**
     * null is ignored, as is any unlisted type, such as the Boolean true from getDataModelUi.
     * Intents are started by casting the listener to AppCompatActivity, so it must be one.
     * Builders are built and cast to AbstractModuleFragment, and the title override is applied
     * before openFragment. Any Throwable, including a failed cast, is logged and not rethrown.
     */
    public static void showUi(@NonNull ModuleFragmentListener context, @Nullable Object uiObject, @Nullable String titleOverride) {
        if (uiObject != null) {
            try {
                if (uiObject instanceof Intent) {
                    ((AppCompatActivity) context).startActivity((Intent) uiObject);
                } else if (uiObject instanceof FragmentBuilder<?, ?>) {
                    final AbstractModuleFragment frag = (AbstractModuleFragment) ((FragmentBuilder<?, ?>) uiObject).build();
                    //noinspection ConstantConditions
                    if (titleOverride != null) {
                        // A non-null override replaces the fragment's own title; null keeps it.
                        frag.setOverrideTitle(titleOverride);
                    }
                    context.openFragment(frag);
                } else if (uiObject instanceof AbstractModuleFragment) {
                    final AbstractModuleFragment frag = (AbstractModuleFragment) uiObject;
                    //noinspection ConstantConditions
                    if (titleOverride != null) {
                        frag.setOverrideTitle(titleOverride);
                    }
                    context.openFragment((AbstractModuleFragment) uiObject);
                } else if (uiObject instanceof AppCompatDialog) {
                    ((Dialog) uiObject).show();
                }
            } catch (Throwable t) {
                Logger.warn("showUi", t);
            }
        }
    }

    public float getLastVersion() {
        return lastVersion;
    }

    @NonNull
    public List<MenuHolder> getMenuHolders() {
        // Visible, non-null entries sorted by ascending order; orders 5, 1, 3 come back as 1, 3,
        // 5, and since Collections.sort is stable, equal orders keep their list order. Shortcut
        // entries are absent, because parseMenus moved them out of menuHolders. A null result is
        // replaced by an empty list.
        List<MenuHolder> holders = visibleList(menuHolders);
        if (holders != null) {
            List<MenuHolder> results = CollectionUtils.filterNull(holders);
            Collections.sort(results, new Comparator<MenuHolder>() {
                @Override
                public int compare(MenuHolder lhs, MenuHolder rhs) {
                    // Negative when lhs has the smaller order, e.g. 2 - 7 = -5 puts lhs first.
                    return lhs.getOrder() - rhs.getOrder();
                }
            });
            return results;
        }
        return new ArrayList<>();
    }

    public List<MenuHolder> getMenuShortcutHolders() {
        // Only visible, non-null shortcuts, in the order parseMenus added them; no sorting is
        // applied.
        return CollectionUtils.filter(menuShortcutHolders, new CollectionUtils.ListFilter<MenuHolder>() {
            @Override
            public boolean filter(@Nullable MenuHolder object) {
                return object != null && object.isVisible();
            }
        });
    }

    @Nullable
    public AdConfig getAdConfig() {
        return adConfig;
    }

    public SplashScreen getSplashScreen() {
        return splashScreen;
    }

    @Nullable
    public Tutorial getTutorial() {
        return tutorial;
    }

    @Nullable
    public Theme getTheme() {
        return theme;
    }

    @Nullable
    public DashboardConfiguration getDashboard(int id) {
        // The main dashboard is checked first, then sub-dashboards in document order; the first id
        // match wins.
        if (dashboard != null && dashboard.id == id) {
            return dashboard;
        }
        for (DashboardConfiguration dbc : subDashboards) {
            if (dbc.id == id) {
                return dbc;
            }
        }
        return null;
    }

    @Nullable
    public DashboardConfiguration getDefaultDashboard() {
        return dashboard;
    }

    @NonNull
    public ArrayList<DashboardConfiguration> getDashboards() {
        // A new list each call: the main dashboard first when present, then the sub-dashboards.
        ArrayList<DashboardConfiguration> allDashboards = new ArrayList<>();
        if (dashboard != null) {
            allDashboards.add(dashboard);
        }
        allDashboards.addAll(subDashboards);
        return allDashboards;
    }

    public boolean isModuleAvailable(@Nullable String factoryKey) {
        // A null key gives false. Every stored source has a factory, since parseSources stores
        // none without one.
        if (factoryKey != null) {
            for (int i = sources.size() - 1; i >= 0; i--) {
                Source source = sources.valueAt(i);
                if (factoryKey.equals(source.getFactory().getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public Source getFirstSourceForKey(@NonNull String key) {
        // The loop runs from the highest source id down, so among several matches the source with
        // the largest id is returned; parseApp uses this for its dashboard fallback.
        for (int i = sources.size() - 1; i >= 0; i--) {
            Source source = sources.valueAt(i);
            if (key.equals(source.getFactory().getKey())) {
                return source;
            }
        }
        return null;
    }

    @Nullable
    private <E extends ConfigHolder> List<E> visibleList(@Nullable SparseArray<E> map) {
        // Null when the map converts to null; otherwise only visible, non-null entries remain.
        List<E> l = CollectionUtils.toList(map);
        if (l != null) {
            return CollectionUtils.filter(l, new CollectionUtils.ListFilter<E>() {
                @Override
                public boolean filter(@Nullable E object) {
                    return object != null && object.isVisible();
                }
            });
        }
        return null;
    }

    public ArrayList<Version> getVersions() {
        // Null until parseApp has seen an app node; afterwards it holds at least one entry.
        return versions;
    }

    public Collection<BaseModuleFactory> getFactories() {
        // View of the static registry, shared by all instances.
        return modulesFactories.values();
    }

    @Nullable
    public Source getLaunchOnStartup() {
        return launchOnStartup;
    }

    public Bar getTopBar() {
        return topBar;
    }

    public Bar getBottomBar() {
        return bottomBar;
    }

    /**
     * The menu slides from the left when the first top bar icon opens the sliding menu.
     */
    @NonNull
    public MenuDisplayType getMenuDisplayType() {
        // Needs topBar, which only parseApp sets, so this must be called after loading a document
        // with an app node. An empty or unresolved first slot gives FULL_SCREEN.
        BarIcon firstIcon = topBar.getIcon(0);
        if (firstIcon != null && "slidingmenu".equals(firstIcon.getSource().getFactory().getKey())) {
            return MenuDisplayType.SLIDE_LEFT;
        }
        return MenuDisplayType.FULL_SCREEN;
    }

    public boolean isMenuSearch() {
        return menuSearch;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The bar is where navigation icons are stored.
     * <p>
     * The menu display type is determined by the first top bar icon (see {@link #getMenuDisplayType()}).
     */
    public static class Bar {

        public static final int SLIDING_MENU_SOURCE_ID = -1;

        /**
         * Slots can be null: parseBar adds whatever parseBarIcon returns, so an unresolved link
         * keeps its position as null and getIcon can return null even for an index in range.
         */
        private ArrayList<BarIcon> icons = new ArrayList<>();

        void add(BarIcon i) {
            icons.add(i);
        }

        @Nullable
        public BarIcon getIcon(int index) {
            // Out-of-range indexes, negative ones included, give null instead of throwing.
            if (index >= 0 && index < icons.size()) {
                return icons.get(index);
            } else {
                return null;
            }
        }

        public int getIconNumber() {
            return icons.size();
        }

        public boolean isEmpty() {
            // True when there are no icons or every slot is null.
            for (BarIcon icon : icons) {
                if (icon != null)
                    return false;
            }
            return true;
        }

        public boolean contains(@Nullable String factoryKey) {
            // Null slots are skipped; a null factoryKey never matches, because the stored key is
            // the receiver of equals.
            for (BarIcon icon : icons) {
                if (icon != null && icon.getSource().getFactory().getKey().equals(factoryKey)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class BarIcon extends BaseSourceHolderConfiguration {

        /**
         * Remote icon URL plus a drawable reference resolved from the icon attribute.
         */
        @NonNull
        public final ImageConfig icon;

        /**
         * Null when the link has no non-empty message.
         */
        @Nullable
        public final LocalizedString title;

        BarIcon(@NonNull Source source, @NonNull ImageConfig icon, @Nullable LocalizedString title) {
            super(source);

            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * Entry of the app's version list built by parseApp; startDate is 0 when the attribute is
     * missing.
     */
    public static class Version implements Comparable<Version> {
        public final int id;
        public final long startDate;
        public final String name;

        public Version(int id, long startDate, String name) {
            this.id = id;
            this.startDate = startDate;
            this.name = name;
        }

        /**
         * Orders versions by descending start date.
         */
        @Override
        public int compareTo(@NonNull Version another) {
            // Compares instead of subtracting, since a long difference would not fit the int
            // result. Example: startDate 200 against 100 returns -1, so the later version sorts
            // first.
            if (this.startDate < another.startDate) {
                return 1;
            } else if (this.startDate > another.startDate) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public static class Survey {
        /**
         * order sets the position in the splash screen's survey list; dates are 0 when the
         * attributes are missing.
         */
        public final int id, order;
        public final long startDate, endDate;
        public final String type;

        Survey(int id, long startDate, long endDate, String type, int order) {
            this.id = id;
            this.startDate = startDate;
            this.endDate = endDate;
            this.type = type;
            this.order = order;
        }
    }

    /**
     * Built only when the document has a splashscreen node; colors come from
     * ColorUtils.parseColor.
     */
    public static class SplashScreen {
        public final String url;

        public final int color;

        final int backgroundColor;

        /**
         * Sorted by ascending order in parseSplashscreen.
         */
        public final List<Survey> surveys;

        SplashScreen(String url, int color, int backgroundColor, List<Survey> surveys) {
            this.url = url;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.surveys = surveys;
        }
    }

    public static class Menu {
        /**
         * Menu entries and shortcuts keyed by id, a search flag and a logo URL, all fixed by the
         * private constructor.
         */
        final SparseArray<MenuHolder> menuHolders, menuShortcutHolders;
        final boolean searchVisible;
        public final String logo;

        private Menu(SparseArray<MenuHolder> menuHolders, SparseArray<MenuHolder> menuShortcutHolders, boolean searchVisible, String logo) {
            this.menuHolders = menuHolders;
            this.menuShortcutHolders = menuShortcutHolders;
            this.searchVisible = searchVisible;
            this.logo = logo;
        }
    }

    /**
     * Visual settings from the theme node: navigation bar logo, header, footer and background
     * images, background position and named colors.
     */
    public static class Theme {
        @Nullable
        public final String navigationBarLogoUrl;

        @Nullable
        public final MenuImage menuHeader;
        @Nullable
        public final MenuImage menuFooter;
        @Nullable
        public final MenuImage background;
        public final MenuImagePosition backgroundPosition;
        /**
         * Color name to parsed color value; null only for a Theme built without a theme node.
         */
        @Nullable
        private final Map<String, Integer> colorsMap;

        public Theme(@Nullable String navigationBarLogoUrl, @Nullable MenuImage menuHeader, @Nullable MenuImage menuFooter,
                     @Nullable MenuImage background, MenuImagePosition backgroundPosition, @Nullable Map<String, Integer> colorsMap) {
            this.navigationBarLogoUrl = navigationBarLogoUrl;
            this.menuHeader = menuHeader;
            this.menuFooter = menuFooter;
            this.background = background;
            this.backgroundPosition = backgroundPosition;
            this.colorsMap = colorsMap;
        }

        public int getMenuBackgroundColor() {
            // A missing map or missing menuBackgroundColor entry gives 0, which as an Android
            // color int is fully transparent.
            if (colorsMap == null) {
                return 0;
            }
            Integer color = colorsMap.get("menuBackgroundColor");
            return color == null ? 0 : color;
        }

        /**
         * Header, footer or background image: enabled flag, image URL and version come from the
         * node's attributes, and link is built from its child nodes keyed by node name.
         */
        public static class MenuImage {
            public final boolean enabled;
            public final String url;
            public final int version;
            public final LocalizedString link;

            MenuImage(boolean enabled, String url, int version, LocalizedString link) {
                this.enabled = enabled;
                this.url = url;
                this.version = version;
                this.link = link;
            }

            public String getFullUrl() {
                // Needs both a non-empty URL and enabled. Example: url a.png with version 3 gives
                // a.png?version=3; in any other case the result is an empty string.
                if (StringUtils.hasLength(url) && enabled) {
                    return url + "?version=" + version;
                }
                return "";
            }
        }
    }

    /**
     * Inner and not static, so its methods write straight into the enclosing Config's fields and
     * maps. Its parseContent override fills them from the root element of the stream passed by
     * loadData.
     */
    private class DataParser extends BaseConfigParser {

        DataParser(Context context) {
            super(context, context.getPackageName());
        }

        @Override
        protected Void parseContent(Element xml) {
            // Sources come first because every later step resolves them by id. parseMenus must run
            // before parseMenuTranslations, which swaps the translation keys parseMenus stored as
            // titles for localized text. parseTheme sets themeId, which loadUiLayouts reads once
            // parsing ends.
            parseSources(xml);
            parseApp(xml);
            parseMenus(xml);
            parseMenuTranslations(xml);
            dashboard = parseDashboard(getXNode(xml, "/data/dashboard"));
            NodeList subDashboards = getXNodes(xml, "/data/sub-dashboard");
            if (subDashboards != null) {
                for (int i = 0, length = subDashboards.getLength(); i < length; i++) {
                    // Each sub-dashboard node is appended, in document order, to the outer field;
                    // the local NodeList with the same name shadows it, hence the Config.this
                    // prefix.
                    Config.this.subDashboards.add(parseDashboard(subDashboards.item(i)));
                }
            }
            parseTheme(xml);
            return null;
        }

        /**
         * Without an app node this returns at once and leaves versions, app, ad, bar, splash and
         * launch settings as they were.
         */
        private void parseApp(Element xml) {
            Node node = getXNode(xml, "/data/app");
            if (node == null) {
                return;
            }
            NodeList multipleVersions = getXNodes(node, "multipleVersions/entry");
            versions = new ArrayList<>();
            if (multipleVersions != null) {
                HashMap<String, LocalizedString> names = parseTranslation(node, "multipleVersions/translations/i18n");
                for (int i = 0, length = multipleVersions.getLength(); i < length; i++) {
                    Node entry = multipleVersions.item(i);
                    // Translations are grouped by <id>_<name> with id defaulting to 0, so only
                    // i18n entries without an id, or with id 0, match here: an entry named v2
                    // looks up key 0_v2. Entries without a translation are skipped, and the
                    // version id defaults to the client app id.
                    final LocalizedString name = names.get(0 + "_" + getAttributeByName(entry, "name"));
                    if (name != null) {
                        versions.add(new Version(getAttributeIntegerByName(entry, "id", ClientConfig.getInstance().appId), getAttributeLongByName(entry, "startDate", 0L), name.get()));
                    }
                }
            }
            // Guarantees one version: the client app id, start date 0 and an empty name.
            if (versions.size() == 0) {
                versions.add(new Version(ClientConfig.getInstance().appId, 0L, ""));
            }


            boolean beaconSupport = getAttributeBooleanByName(node, "beaconSupport", false);
            // Boolean.valueOf is true only for the text true, in any letter case; a missing node
            // gives the empty default and so false.
            boolean geopush = Boolean.valueOf(getNodeContent(node, "geopush", ""));

            LocalizedString locationMessage = null;
            NodeList messagesElement = getXNodes(node, "messages/translations/i18n");
            if (messagesElement != null) {
                LocalizedString value = new LocalizedString();
                for (int i = 0, length = messagesElement.getLength(); i < length; i++) {
                    Node i18n = messagesElement.item(i);
                    // Only entries named NSLocationWhenInUseUsageDescription are kept, one per
                    // language; if none match, locationMessage stays null.
                    if ("NSLocationWhenInUseUsageDescription".equals(getAttributeByName(i18n, "name"))) {
                        value.put(getAttributeByName(i18n, "lang"), i18n.getTextContent());
                    }
                }
                if (!value.isEmpty()) {
                    locationMessage = value;
                }
            }

            appConfig = new AppConfig(beaconSupport, geopush, locationMessage);

            // Created whenever the app node exists, so even without an ad node adConfig is
            // non-null after parseApp, just with none of its setters called.
            adConfig = new AdConfig();
            Node adNode = getXNode(xml, "/data/app/ad");
            if (adNode != null) {
                adConfig.setUrl(getNodeContent(adNode, "url"));
                adConfig.setLink(getNodeContent(adNode, "link"));
                adConfig.setStartDate(parseLong(getNodeContent(adNode, "startDate"), 0L));
                adConfig.setEndDate(parseLong(getNodeContent(adNode, "endDate"), 0L));
                adConfig.setDisplayingTime(parseLong(getNodeContent(adNode, "displayingTime"), 0L));
                adConfig.setBackInAppEnabled(parseBoolean(getNodeContent(adNode, "backInAppEnabled"), false));
                adConfig.setVersion(parseInteger(getNodeContent(adNode, "version"), 0));
                adConfig.setMinDisplayInterval(parseLong(getNodeContent(adNode, "minDisplayInterval"), 0L));
            }
            // Last version Android
            String lastVersion = getNodeContent(node, "lastVersionAndroid");
            // A missing node leaves the 0 set by reset; a value such as 2.5 becomes 2.5f, and an
            // unparseable one is only logged.
            if (lastVersion != null) {
                try {
                    Config.this.lastVersion = Float.parseFloat(lastVersion);
                    Logger.debug("Last version parsed " + Config.this.lastVersion + ", was " + lastVersion + " in data.xml");
                } catch (NumberFormatException e) {
                    Logger.debug("Can't parse last version " + lastVersion);
                }
            }

            double latitude = ParserUtils.parseDouble(getNodeContent(node, "latitude"), 0D);
            double longitude = ParserUtils.parseDouble(getNodeContent(node, "longitude"), 0D);
            // Zero for both coordinates means no location, so the point 0,0 itself cannot be
            // stored.
            if (latitude != 0D || longitude != 0D)
                Config.this.location = new LatLng(latitude, longitude);

            Node nameNode = getNode(node, "name");
            if (nameNode != null) {
                // The name node's id attribute, 0 by default, picks the group of translations
                // sharing that id; appName is set only when such a group exists.
                long id = parseLong(getAttributeByName(nameNode, "id"), 0L);
                LocalizedString name = parseTranslationById(node, "translations/i18n").get(id);
                if (name != null) {
                    appName = name.get();
                }
            }

            parseSplashscreen(xml);

            // Navigation
            Node navigationNode = getXNode(xml, "/data/app/navigation");
            // The launch source is looked up by id; a missing attribute gives 0, which never
            // matches a stored source.
            launchOnStartup = getSource(getAttributeIntegerByName(navigationNode, "launchOnStartup", 0));
            // No launch source defined: take the first source with the factory key "dashboard"
            if (launchOnStartup == null) {
                // Takes the dashboard source with the highest id, since getFirstSourceForKey scans
                // ids downward; launchOnStartup can still stay null.
                launchOnStartup = getFirstSourceForKey("dashboard");
            }
            // When the launch source is an appswitch module, both bars are empty and the XML bar
            // definitions are ignored.
            if (launchOnStartup != null && "appswitch".equals(launchOnStartup.getFactory().getKey())) {
                topBar = new Bar();
                bottomBar = new Bar();
            } else {
                topBar = parseBar(getXNode(navigationNode, "topBar"));
                bottomBar = parseBar(getXNode(navigationNode, "bottomBar"));
            }
        }

        private Bar parseBar(@Nullable Node node) {
            // A missing node gives an empty bar. Each link child adds one slot, null when its
            // source is unknown, so icon positions match link positions.
            Bar items = new Bar();
            if (node != null) {
                NodeList barLinks = getXNodes(node, "link");
                if (barLinks != null) {
                    for (int i = 0, length = barLinks.getLength(); i < length; i++) {
                        items.add(parseBarIcon(barLinks.item(i)));
                    }
                }
            }
            return items;
        }

        @Nullable
        private BarIcon parseBarIcon(Node navigationNode) {
            // An id of 0, or an id with no stored source, gives null.
            final long sourceId = getAttributeLongByName(navigationNode, "id", 0L);
            if (sourceId != 0L) {
                final Source source = getSource(sourceId);
                if (source != null) {
                    return new BarIcon(source,
                            new ImageConfig(getAttributeByName(navigationNode, "iconUrl"), getDrawableRef(getAttributeByName(navigationNode, "icon"))),
                            parseMessage(navigationNode));
                }
            }
            return null;
        }

        @Nullable
        private LocalizedString parseMessage(Node navigationItemNode) {
            // Each sub-node of the message child adds its name attribute as key and value
            // attribute as text, walking from last to first. A message with nothing in it gives
            // null rather than an empty LocalizedString.
            Node node = getNode(navigationItemNode, "message");
            LocalizedString message = new LocalizedString();
            if (node != null) {
                NodeList strings = node.getChildNodes();
                if (strings != null) {
                    for (int i = strings.getLength() - 1; i >= 0; i--) {
                        Node string = strings.item(i);
                        message.put(getAttributeByName(string, "name"), getAttributeByName(string, "value"));
                    }
                }
            }
            return !message.isEmpty() ? message : null;
        }

        private void parseSplashscreen(Element xml) {
            // Without a splashscreen node, splashScreen and tutorial keep their previous values.
            Node node = getXNode(xml, "/data/app/splashscreen");
            if (node == null) {
                return;
            }
            String url = getNodeContent(node, "url");
            int color = ColorUtils.parseColor(getNodeContent(node, "color"));
            int backgroundColor = ColorUtils.parseColor(getNodeContent(node, "backgroundColor"));
            // surveys
            NodeList arrayNode = getXNodes(xml, "/data/app/splashscreen/surveys/survey");
            List<Survey> surveys = new ArrayList<>();
            if (arrayNode != null) {
                for (int i = 0, length = arrayNode.getLength(); i < length; i++) {
                    Node surveyNode = arrayNode.item(i);
                    int id = getAttributeIntegerByName(surveyNode, "id", 0);
                    long startDate = getAttributeLongByName(surveyNode, "startDate", 0L);
                    long endDate = getAttributeLongByName(surveyNode, "endDate", 0L);
                    String type = getAttributeByName(surveyNode, "type");
                    int order = getAttributeIntegerByName(surveyNode, "order", 0);
                    surveys.add(new Survey(id, startDate, endDate, type, order));
                }
                // Sorts surveys by ascending order attribute; Collections.sort is stable, so equal
                // orders keep document order.
                Collections.sort(surveys, new Comparator<Survey>() {
                    @Override
                    public int compare(Survey lhs, Survey rhs) {
                        if (lhs.order < rhs.order) {
                            return -1;
                        } else if (lhs.order > rhs.order) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
            // Cleared here so a splash screen without a tutorial node leaves no tutorial from an
            // earlier load.
            tutorial = null;
            Node tutorialNode = getNode(node, "tutorial");
            if (tutorialNode != null) {
                NodeList screens = getNodes(tutorialNode, "screen");
                ArrayList<TutorialScreen> tutorialScreens = new ArrayList<>();
                if (screens != null) {
                    for (int i = 0; i < screens.getLength(); i++) {
                        Node screen = screens.item(i);
                        tutorialScreens.add(new TutorialScreen(
                                getAttributeByName(screen, "lang"),
                                cleanNodeContent(getNodeContent(screen, "name")),
                                cleanNodeContent(getNodeContent(screen, "url"))
                        ));
                    }
                }
                int id = getAttributeIntegerByName(tutorialNode, "id", 0);
                // The button label comes from the splash screen's translations under
                // <id>_tutorial, e.g. 4_tutorial for tutorial id 4; the id defaults to 0.
                LocalizedString buttonLabel = parseTranslation(node, "translations/i18n").get(id + "_tutorial");
                int color2 = ColorUtils.parseColor(getNodeContent(tutorialNode, "color"));
                int buttonBackgroundColor = ColorUtils.parseColor(getNodeContent(tutorialNode, "buttonBackgroundColor"));
                int backgroundColor2 = ColorUtils.parseColor(getNodeContent(tutorialNode, "backgroundColor"));
                tutorial = new Tutorial(id, color2, buttonBackgroundColor, buttonLabel, backgroundColor2, tutorialScreens);
            }
            splashScreen = new SplashScreen(url, color, backgroundColor, surveys);
        }

        @Nullable
        private String cleanNodeContent(@Nullable String content) {
            if (content == null)
                return null;

            // Removes every newline, then trims both ends, so text spread over several lines
            // inside the tag collapses to one line; null stays null.
            return content.replace("\n", "").trim();
        }

        private void parseSources(Element xml) {
            // Without source nodes nothing is stored and the method returns at once.
            NodeList sourceNodes = getXNodes(xml, "/data/sources/source");
            if (sourceNodes == null) {
                return;
            }

            // Titles grouped by numeric id from the menu translations; one map serves every source
            // in the loop and is extended below with supermodule submodule titles.
            LongSparseArray<LocalizedString> titles = parseTranslationById(xml, "/data/menus/translations/i18n");

            for (int i = 0, length = sourceNodes.getLength(); i < length; i++) {
                Node sourceNode = sourceNodes.item(i);
                String type = getAttributeByName(sourceNode, "type");

                BaseModuleFactory factory = getModuleFactory(type);
                long id = getAttributeLongByName(sourceNode, "id", 0L);

                // Both a non-zero id and a registered factory for the type are required; other
                // sources are dropped without a log line.
                if (id != 0L && factory != null) {
                    String title = null;
                    if ("slidingmenu".equals(type)) { // SlidingMenu source gets the menu title
                        // The menus node's title attribute is a translation key matched against
                        // i18n names; only text in the current ISO2 language is taken, a later
                        // match overwrites an earlier one, and title stays null if none matches.
                        Node rootMenu = getXNode(xml, "/data/menus");
                        String keyMenuTitle = getAttributeByName(rootMenu, "title");
                        if (StringUtils.hasLength(keyMenuTitle)) {
                            NodeList i18ns = getXNodes(xml, "/data/menus/translations/i18n");
                            if (i18ns != null) {
                                for (int j = 0, length2 = i18ns.getLength(); j < length2; j++) {
                                    Node i18n = i18ns.item(j);
                                    if (keyMenuTitle.equals(getAttributeByName(i18n, "name"))) {
                                        if (LanguageHelper.getLanguageISO2Value().equals(getAttributeByName(i18n, "lang"))) {
                                            title = i18n.getTextContent();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        LocalizedString localizedString = titles.get(id);
                        if (localizedString != null) {
                            title = localizedString.get();
                        }
                    }
                    Source source = new Source(id, factory, title,
                            getAttributeByName(sourceNode, "analytics"));

                    // customizable defaults to false and maxTiles to 0 when the attributes are
                    // missing.
                    source.setCustomizable(getAttributeBooleanByName(sourceNode, "customizable", false));
                    source.setMaxTiles(getAttributeIntegerByName(sourceNode, "maxTiles", 0));

                    // Source is passed on as a ConfigArray, so each child element becomes one of
                    // its typed arguments; text and comment nodes are skipped by parseSourceArg.
                    NodeList args = sourceNode.getChildNodes();
                    for (int j = 0, length2 = args.getLength(); j < length2; j++) {
                        parseSourceArg(source, args.item(j));
                    }
                    // A later source with the same id replaces the earlier one.
                    sources.put(id, source);

                    // Submodule titles join titles only now, so they reach only sources that come
                    // later in the document. Inside this block, sources names the local submodule
                    // list, not the field.
                    if ("supermodule".equals(source.getFactory().getKey())) {
                        // submodule titles put it into all titles
                        List<ConfigArray> sources = source.getArray("submodules");
                        if (sources != null) {
                            for (ConfigArray subSource : sources) {
                                Long id2 = subSource.getLong("id");
                                if (id2 != null) {
                                    LocalizedString title2 = subSource.getLocalizedString("title");
                                    if (title2 != null) {
                                        titles.put(id2, title2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Overload for a plain container, where a map or source child is nested under its own key.
         */
        private void parseSourceArg(ConfigArray configArray, Node source) {
            parseSourceArg(configArray, source, false);
        }

        private void parseSourceArg(ConfigArray configArray, Node source, boolean arrayItem) {
            // Text, comment and other non-element nodes carry no argument and are skipped.
            if (!(source instanceof Element)) {
                return;
            }

            String argKey = getAttributeByName(source, "name");
            String argValue = getAttributeByName(source, "value");

            String nodeName = source.getNodeName();
            // The tag name, compared case-insensitively, picks the value type; the name attribute
            // is the key and value is parsed to that type. Tags not listed below are ignored.
            if ("string".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, argValue);
            } else if ("boolean".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, parseBoolean(argValue));
            } else if ("integer".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, parseInteger(argValue));
            } else if ("long".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, parseLong(argValue));
            } else if ("float".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, parseFloat(argValue));
            } else if ("double".equalsIgnoreCase(nodeName)) {
                configArray.put(argKey, parseDouble(argValue));
            } else if ("array".equalsIgnoreCase(nodeName)) {
                // Each element child becomes its own ConfigArray parsed with arrayItem true, so a
                // map child fills that element directly instead of nesting. Example: an array
                // named submodules holding a map with a long named id of value 5 gives a
                // one-element list {id: 5}, which parseSources reads through getArray and getLong.
                List<ConfigArray> elements = new ArrayList<>();
                NodeList list = source.getChildNodes();
                for (int i = 0, length = list.getLength(); i < length; i++) {
                    Node it = list.item(i);
                    if (it instanceof Element) {
                        ConfigArray element = new ConfigArray();
                        parseSourceArg(element, it, true);
                        elements.add(element);
                    }
                }
                configArray.put(argKey, elements);
            } else if ("map".equalsIgnoreCase(nodeName) || "source".equalsIgnoreCase(nodeName)) {
                // As an array item, children go straight into the item and nothing is put under a
                // key; otherwise a new ConfigArray is stored under the name attribute, or under
                // source for a source tag whatever its name.
                ConfigArray args = arrayItem ? configArray : new ConfigArray();
                NodeList list = source.getChildNodes();
                for (int i = 0, length = list.getLength(); i < length; i++) {
                    parseSourceArg(args, list.item(i));
                }
                if ("source".equalsIgnoreCase(nodeName)) {
                    argKey = "source";
                }
                if (!arrayItem) {
                    configArray.put(argKey, args);
                }
            } else if ("message".equalsIgnoreCase(nodeName)) {
                // A message tag becomes a LocalizedString stored under its name, built from string
                // children whose name attribute is the language and whose value attribute is the
                // text.
                String messageName = getAttributeByName(source, "name");
                NodeList strings = getNodes(source, "string");
                LocalizedString message = new LocalizedString();
                if (strings != null) {
                    for (int i = 0, length = strings.getLength(); i < length; i++) {
                        Node string = strings.item(i);
                        String lang = getAttributeByName(string, "name");
                        String value = getAttributeByName(string, "value");
                        message.put(lang, value);
                    }
                }
                configArray.put(messageName, message);
            }
        }

        private void parseMenus(Element xml) {
            // Without a menus node, menuSearch and the menu collections keep their reset state.
            Node root = getXNode(xml, "/data/menus");
            if (root == null) {
                return;
            }
            menuSearch = getAttributeBooleanByName(root, "search", false);
            NodeList menusNodes = getXNodes(root, "menu");
            if (menusNodes == null) {
                return;
            }
            for (int i = 0, length = menusNodes.getLength(); i < length; i++) {
                Node menu = menusNodes.item(i);
                String type = getAttributeByName(menu, "type");
                long sourceId = getAttributeLongByName(menu, "source", 0L);
                Source source = getSource(sourceId);
                // A menu is kept when it is a section or refers to a stored source; any other menu
                // is logged and skipped.
                if (MenuHolder.SECTION.equalsIgnoreCase(type) || source != null) {

                    Integer targetId = getAttributeIntegerByName(menu, "id");

                    // Menus without an id attribute are skipped with a warning.
                    if (targetId == null) {
                        Logger.warn("Following menu data hasn't been found because id is null: %s", menu);
                        continue;
                    }

                    // translation key: menu id attribute and title key
                    String key = getAttributeIntegerByName(menu, "id", 0) + "_" + getAttributeByName(menu, "title");

                    // The key <id>_<title>, e.g. 7_home for id 7 and title home, is stored as the
                    // holder's title until parseMenuTranslations replaces it with text grouped
                    // under the same id and name. A type that is neither section nor entry leaves
                    // menuHolder null, so that menu is dropped.
                    MenuHolder menuHolder = null;
                    // Parse section
                    if (MenuHolder.SECTION.equalsIgnoreCase(type)) {
                        menuHolder = new MenuSectionHolder(targetId, key, Color.BLACK);
                    }
                    // Parse Module menu entry
                    else if (MenuHolder.ENTRY.equalsIgnoreCase(type) && source != null) {
                        menuHolder = new MenuModuleHolder(targetId, key, source, Color.BLACK, Color.BLACK, new ImageConfig(getAttributeByName(menu, "logo"), getDrawableRef(getAttributeByName(menu, "icon"))));
                    }

                    // Ensure the menu holder is valid
                    if (menuHolder != null) {
                        menuHolders.put(targetId, menuHolder);

                        // The Color.BLACK values passed to the constructors are only initial;
                        // these parsed colors replace them, and only module entries get a selected
                        // color.
                        int itemColor = ColorUtils.parseColor(getAttributeByName(menu, "color"));
                        if (!menuHolder.isSection() && menuHolder instanceof MenuModuleHolder) {
                            int itemColorSelected = ColorUtils.parseColor(getAttributeByName(menu, "selectedColor"));
                            ((MenuModuleHolder) menuHolder).setColorSelected(itemColorSelected);
                        }
                        menuHolder.setColorDefault(itemColor);

                        menuHolder.setOrder(getAttributeIntegerByName(menu, "order", 0));
                        menuHolder.setVisible(getAttributeBooleanByName(menu, "visible"));

                        // Order and visibility are set before the move, so shortcuts keep them;
                        // the holder then leaves menuHolders and is appended to the shortcut list,
                        // which is never sorted.
                        if (getAttributeBooleanByName(menu, "shortcut")) {
                            menuHolders.remove(targetId);
                            menuShortcutHolders.add(menuHolder);
                        }
                    }
                } else {
                    Logger.warn("The entry %d is not a section but we couldn't find the source '%d'", i, sourceId);
                }
            }
        }

        private DashboardConfiguration parseDashboard(Node node) {
            // Every dashboard attribute is read with a default: id 0, reference 0, customization
            // OFF, booleans false, padding 0.
            final int id = getAttributeIntegerByName(node, "id", 0);
            final long reference = getAttributeLongByName(node, "reference", 0L);
            final DashboardCustomization customization = DashboardCustomization.getValue(getAttributeByName(node, "customization"), DashboardCustomization.OFF);
            final boolean dynamic = getAttributeBooleanByName(node, "dynamic", false);
            final boolean customizableOnFirstLaunch = getAttributeBooleanByName(node, "customizableOnFirstLaunch", false);
            final String placeholder = getAttributeByName(node, "placeholder");
            final String placeholderUrl = getAttributeByName(node, "placeholderUrl");
            final String widgetPlaceHolder = getAttributeByName(node, "widgetPlaceHolder");
            final String addModulePictogram = getAttributeByName(node, "addModulePictogram");
            final String addModulePictogramColor = getAttributeByName(node, "addModulePictogramColor");
            final String backgroundAddModule = getAttributeByName(node, "addModuleImage");
            // Parsed only when the attribute is non-empty; otherwise the color is null, not 0.
            final Integer addModulePictogramColor2 = addModulePictogramColor != null && !addModulePictogramColor.isEmpty() ? Integer.valueOf(ColorUtils.parseColor(addModulePictogramColor)) : null;
            final HashMap<String, LocalizedString> strings = parseTranslation(node, "translations/i18n");
            // The dashboard name comes from translations under <id>_<name>, e.g. 3_main, and is an
            // empty string when absent; the same translation map is handed to the widgets.
            final LocalizedString name = strings.get(id + "_" + getAttributeByName(node, "name"));

            final DashboardConfiguration dashboard = new DashboardConfiguration(
                    id, reference, customization, dynamic, customizableOnFirstLaunch,
                    placeholder, placeholderUrl, widgetPlaceHolder,
                    addModulePictogram, addModulePictogramColor2,
                    backgroundAddModule, (name != null ? name.get() : ""),
                    getAttributeIntegerByName(node, "padding", 0),
                    new ImageConfig(getAttributeByName(node, "portraitBackgroundUrl"), getDrawableRef(getAttributeByName(node, "portraitBackground"))),
                    new ImageConfig(getAttributeByName(node, "landscapeBackgroundUrl"), getDrawableRef(getAttributeByName(node, "landscapeBackground"))),
                    getAttributeBooleanByName(node, "addServiceSingular", false));

            NodeList widgetsList = getXNodes(node, "widgets/widget");
            if (widgetsList != null) {
                prepareWidgetHolderData(dashboard, widgetsList, strings);
            }
            return dashboard;
        }

        /**
         * Widgets whose source is unknown or whose id is missing are skipped; the rest are added
         * to the dashboard in document order.
         */
        private void prepareWidgetHolderData(DashboardConfiguration dashboard, NodeList widgetsList, HashMap<String, LocalizedString> strings) {
            for (int k = 0, length = widgetsList.getLength(); k < length; k++) {
                Node widget = widgetsList.item(k);

                long sourceId = getAttributeLongByName(widget, "source", 0L);
                Source source = getSource(sourceId);
                if (source != null) {
                    // widget id is integer
                    Integer widgetId = getAttributeIntegerByName(widget, "id");

                    if (widgetId == null) {
                        Logger.warn("Following widget hasn't been found because id is null: %s", widget);
                        continue;
                    }

                    String nameKey = getAttributeByName(widget, "title");
                    String textBoxKey = getAttributeByName(widget, "textbox");
                    String iconInApp = getAttributeByName(widget, "icon");
                    int iconRes = getDrawableRef(iconInApp);
                    int tiles = getAttributeIntegerByName(widget, "renderView", 0);
                    boolean showOnDashboard = getAttributeBooleanByName(widget, "showOnDashboard");

                    // With backgroundType color, background holds a color and neither drawable nor
                    // URL is used; otherwise background names a drawable and url gives the image
                    // URL.
                    boolean back = "color".equalsIgnoreCase(getAttributeByName(widget, "backgroundType"));
                    String backgroundValue = getAttributeByName(widget, "background");
                    int backgroundColor = back ? ColorUtils.parseColor(backgroundValue) : 0;
                    int backgroundRes = back ? 0 : getDrawableRef(backgroundValue);

                    TileView.LabelType labelType = TileView.LabelType.NONE;
                    String labelKey = "";
                    // The textbox key wins over the title key; with neither, the label type is
                    // NONE and the lookup key ends right after the underscore, such as 9_.
                    // Example: widget 9 with textbox tb1 looks up 9_tb1.
                    if (!StringUtils.isEmpty(textBoxKey)) {
                        labelType = TileView.LabelType.TEXTBOX;
                        labelKey = textBoxKey;
                    } else if (!StringUtils.isEmpty(nameKey)) {
                        labelType = TileView.LabelType.NAME;
                        labelKey = nameKey;
                    }

                    LocalizedString localizedString = strings.get(widgetId + "_" + labelKey);
                    String name = (localizedString != null) ? localizedString.get() : "";
                    // Sync source name from widget label if any
                    if (StringUtils.isEmpty(source.getName())) {
                        // Only an empty source name is filled, so the first widget met for a
                        // source names it.
                        source.setName(name);
                    }
                    // With neither a color nor a drawable, the widget_placeholder drawable is
                    // used; a color attribute that parses to 0 also lands here.
                    if (backgroundColor == 0 && backgroundRes == 0) {
                        backgroundRes = R.drawable.widget_placeholder;
                    }
                    // renderView 0 gives a STATIC tile and any other value DYNAMIC. Missing
                    // attributes give a 6 by 6 size, white text, a removable tile and square
                    // corners.
                    TileView tileView = new TileView(widgetId, labelType, tiles == 0 ? "STATIC" : "DYNAMIC",
                            backgroundColor, new ImageConfig(back ? null : getAttributeByName(widget, "url"), backgroundRes),
                            new ImageConfig(getAttributeByName(widget, "iconUrl"), iconRes),
                            getAttributeIntegerByName(widget, "width", 6),
                            getAttributeIntegerByName(widget, "height", 6),
                            ColorUtils.parseColor(getAttributeByName(widget, "textColor"), Color.WHITE),
                            getAttributeBooleanByName(widget, "removable", true),
                            getAttributeIntegerByName(widget, "topLeftRadius", 0),
                            getAttributeIntegerByName(widget, "topRightRadius", 0),
                            getAttributeIntegerByName(widget, "bottomLeftRadius", 0),
                            getAttributeIntegerByName(widget, "bottomRightRadius", 0));
                    WidgetHolder widgetHolder = new WidgetHolder(widgetId, name, source, tiles, showOnDashboard, tileView);
                    // The tile reference defaults to the widget's source id.
                    widgetHolder.setTileReference(getAttributeLongByName(widget, "tileReference", sourceId));
                    widgetHolder.setOrder(getAttributeIntegerByName(widget, "order", 0));
                    widgetHolder.setVisible(getAttributeBooleanByName(widget, "visible"));

                    dashboard.addWidgetHolder(widgetHolder);
                }
            }
        }

        /**
         * Menu holder and shortcut titles still hold the <id>_<title> keys set by parseMenus; each
         * one found in the translations is replaced by its localized text, and any other key stays
         * as the title.
         */
        private void parseMenuTranslations(Node xml) {
            HashMap<String, LocalizedString> titles = parseTranslation(xml, "/data/menus/translations/i18n");
            MenuHolder holder;
            for (int i = 0, length = menuHolders.size(); i < length; i++) {
                holder = menuHolders.valueAt(i);
                LocalizedString title = titles.get(holder.getTitle());
                if (title != null) {
                    holder.setTitle(title.get());
                }
            }
            for (MenuHolder menuShortcutHolder : menuShortcutHolders) {
                LocalizedString title1 = titles.get(menuShortcutHolder.getTitle());
                if (title1 != null) {
                    menuShortcutHolder.setTitle(title1.get());
                }
            }
        }

        /**
         * Groups i18n nodes by <id>_<name>, with id 0 when the attribute is missing, into one
         * LocalizedString per key holding every language. Example: two nodes with id 4 and name
         * title, langs fr and en, give one entry 4_title with both. No matching nodes give an
         * empty map.
         */
        private HashMap<String, LocalizedString> parseTranslation(final Node xml, final String expression) {
            final NodeList titleNodes = getXNodes(xml, expression);
            HashMap<String, LocalizedString> result = new HashMap<>();
            if (titleNodes != null) {
                String id;
                String name;
                String lang;
                String text;
                String key;
                LocalizedString t;
                for (int i = 0, length = titleNodes.getLength(); i < length; i++) {
                    Node i18n = titleNodes.item(i);
                    id = getAttributeIntegerByName(i18n, "id", 0) + "";
                    name = getAttributeByName(i18n, "name");
                    lang = getAttributeByName(i18n, "lang");
                    text = i18n.getTextContent();
                    key = id + "_" + name;
                    t = result.get(key);
                    if (t == null) {
                        t = new LocalizedString();
                        result.put(key, t);
                    }
                    t.put(lang, text);
                }
            }
            return result;
        }

        /**
         * Same grouping as parseTranslation but keyed by numeric id alone; nodes without an id are
         * skipped.
         */
        private LongSparseArray<LocalizedString> parseTranslationById(final Node xml, final String expression) {
            final NodeList titleNodes = getXNodes(xml, expression);
            LongSparseArray<LocalizedString> titles = new LongSparseArray<>();
            if (titleNodes != null) {
                Long id;
                String lang;
                String text;
                LocalizedString t;
                for (int i = 0, length = titleNodes.getLength(); i < length; i++) {
                    Node i18n = titleNodes.item(i);
                    id = getAttributeLongByName(i18n, "id");

                    if (id == null) {
                        continue;
                    }

                    lang = getAttributeByName(i18n, "lang");
                    text = i18n.getTextContent();
                    t = titles.get(id);
                    if (t == null) {
                        t = new LocalizedString();
                        titles.put(id, t);
                    }
                    t.put(lang, text);
                }
            }
            return titles;
        }

        private void parseTheme(Element xml) {
            Node menuNode = getXNode(xml, "/data/menus");
            // Without a theme node, theme gets all-null values and themeId keeps its previous
            // value.
            Node themeNode = getXNode(xml, "/data/theme");
            if (themeNode != null) {
                // The config id passed to loadData is the default theme id.
                themeId = getAttributeIntegerByName(themeNode, "id", id);
                Theme.MenuImage header = getMenuImageFromNode(getXNode(xml, "/data/theme/header"));
                Theme.MenuImage footer = getMenuImageFromNode(getXNode(xml, "/data/theme/footer"));
                Node backgroundNode = getXNode(xml, "/data/theme/menuBackground");
                Theme.MenuImage background = getMenuImageFromNode(backgroundNode);

                Map<String, Integer> colorsMap = new HashMap<>();
                String colorName;
                NodeList colors = getXNodes(xml, "/data/theme/colors/color");
                if (colors != null) {
                    for (int i = 0, length = colors.getLength(); i < length; i++) {
                        Node color2 = colors.item(i);
                        // Color entries without a name are skipped; a repeated name keeps the last
                        // value.
                        if ((colorName = getAttributeByName(color2, "name")) != null) {
                            colorsMap.put(colorName, ColorUtils.parseColor(getAttributeByName(color2, "value")));
                        }
                    }
                }

                // The navigation bar logo is the menus node's logo attribute, null without a menus
                // node; the background position comes from the menuBackground node.
                theme = new Theme(menuNode == null ? null : getAttributeByName(menuNode, "logo"),
                        header, footer, background,
                        MenuImagePosition.fromName(getAttributeByName(backgroundNode, "position")),
                        colorsMap);
            } else {
                theme = new Theme(null, null, null, null, null, null);
            }
        }

        @Nullable
        private Theme.MenuImage getMenuImageFromNode(Node menuImageNode) {
            Theme.MenuImage menuImage;

            // A missing node gives null. enabled and version come from attributes, and each child
            // node adds a link entry keyed by its node name with its text content.
            if (menuImageNode != null) {
                boolean enable = getAttributeBooleanByName(menuImageNode, "enabled");
                String url = getAttributeByName(menuImageNode, "image");
                int version = getAttributeIntegerByName(menuImageNode, "version", 0);
                LocalizedString link = new LocalizedString();
                NodeList nodes = menuImageNode.getChildNodes();
                Node n;
                for (int i = 0, length = nodes.getLength(); i < length; i++) {
                    n = nodes.item(i);
                    link.put(n.getNodeName(), n.getTextContent());
                }
                menuImage = new Theme.MenuImage(enable, url, version, link);
            } else {
                menuImage = null;
            }

            return menuImage;
        }
    }
}
