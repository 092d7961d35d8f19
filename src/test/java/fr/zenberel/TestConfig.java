package fr.zenberel;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import static org.junit.Assert.assertTrue;

/** Loads the configuration through the program's ConfigLoaderManager, as the splash does. */
public final class TestConfig {

    private TestConfig() {
    }

    /** The stored configuration file if any, else the one downloaded from the CMS stand-in. */
    public static Config load() throws InterruptedException {
        return load(ClientConfig.getInstance().appId);
    }

    /** The given app's configuration, as a switch to that app loads it. */
    public static Config load(int appId) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] loaded = new boolean[1];
        new ConfigLoaderManager(RuntimeEnvironment.getApplication()).loadConfigurationOrTryDownload(
                appId, new ConfigLoaderManager.OnConfigurationLoaded() {
                    @Override
                    public void onConfigurationLoaded() {
                        loaded[0] = true;
                        done.countDown();
                    }

                    @Override
                    public void onConfigurationError() {
                        done.countDown();
                    }
                });
        assertTrue("configuration loaded in time", done.await(30, TimeUnit.SECONDS));
        assertTrue("configuration loaded", loaded[0]);
        return Config.getInstance();
    }
}
