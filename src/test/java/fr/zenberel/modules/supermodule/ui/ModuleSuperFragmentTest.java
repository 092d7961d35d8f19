package fr.zenberel.modules.supermodule.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.app.MainActivity_;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.SuperManager;
import fr.zenberel.modules.supermodule.core.SuperManager_;
import fr.zenberel.modules.supermodule.core.model.SuperModuleConfiguration;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModuleSuperFragmentTest extends CmsTestCase {

    @Test
    public void theHeaderAndTheSubModuleTilesShowAndATapOpensTheSubModule() throws Exception {
        Config config = TestConfig.load();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.startModule(config.getSource(106), false);
        TestScreen.until("the super module", () -> current(main) instanceof ModuleSuperFragment
                && current(main).getChildFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        View screen = current(main).getView();
        assertEquals("Everything to see and do in Sample City: events, places and the old town.",
                ((TextView) screen.findViewById(R.id.descriptionText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.superImage).getVisibility());
        TestScreen.until("the header image", () -> cms.received().contains("GET /images/super/discover.png"));

        RecyclerView tiles = TestScreen.layout(screen.findViewById(R.id.recycler_view));
        assertEquals(3, tiles.getAdapter().getItemCount());
        ViewFlipper carousel = find(TestScreen.row(tiles, 0), ViewFlipper.class);
        TestScreen.until("the carousel of the items with a picture", () -> carousel.getChildCount() == 2);
        assertEquals("City museum", find(carousel.getChildAt(1), TextView.class).getText().toString());

        TestScreen.row(tiles, 1).performClick();
        TestScreen.until("the old town's article", () -> current(main) instanceof ArticleFragment
                && "7001".equals(current(main).getArguments().getString("id")));
    }

    @Test
    public void aConfigurationThatArrivesWhileTheAppIsLeftShowsItsTilesOnReturn() throws Exception {
        Config config = TestConfig.load();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        CountDownLatch left = new CountDownLatch(1);
        BackgroundExecutor.setExecutor(Executors.newSingleThreadScheduledExecutor());
        BackgroundExecutor.execute(() -> awaitQuietly(left));
        main.startModule(config.getSource(106), false);
        TestScreen.until("the super module", () -> current(main) instanceof ModuleSuperFragment && current(main).getView() != null);

        controller.pause().stop();
        left.countDown();
        CountDownLatch loaded = new CountDownLatch(1);
        BackgroundExecutor.execute(loaded::countDown);
        assertTrue(loaded.await(15, TimeUnit.SECONDS));
        TestScreen.idle();
        controller.restart().resume();
        TestScreen.until("the tiles", () -> current(main).getChildFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void theListShowsTheSubModulesToOpenAndNothingWithoutSubModules() throws Exception {
        TestConfig.load();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        SuperManager manager = SuperManager_.getInstance_(main);
        manager.setSourceId(106);
        CountDownLatch loaded = new CountDownLatch(1);
        List<SuperModuleTile> subModules = new ArrayList<>();
        manager.getConfiguration(CacheStrategy.ASYNC_ONLY, new CacheManager.CacheCallback<SuperModuleConfiguration>() {
            @Override
            public void onDataRetrieved(@NonNull SuperModuleConfiguration data, boolean isFromCache, @Nullable Exception exception) {
                subModules.addAll(data.getSubModules());
                loaded.countDown();
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
            }
        });
        assertTrue(loaded.await(15, TimeUnit.SECONDS));

        main.openFragment(ModuleSuperListFragment_.builder().moduleItems(new ArrayList<>(subModules)).build());
        TestScreen.until("the list", () -> current(main) instanceof ModuleSuperListFragment);
        ListView list = current(main).getView().findViewById(R.id.listView);
        assertEquals(3, list.getCount());
        assertEquals("Website", list.getAdapter().getItem(2).toString());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TestScreen.until("the web module", () -> current(main) instanceof AbstractModuleFragment
                && ((AbstractModuleFragment) current(main)).getSourceId() == 108);

        main.openFragment(ModuleSuperListFragment_.builder().build());
        TestScreen.until("an empty list", () -> current(main) instanceof ModuleSuperListFragment);
        assertEquals(0, ((ListView) current(main).getView().findViewById(R.id.listView)).getCount());
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment current(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
