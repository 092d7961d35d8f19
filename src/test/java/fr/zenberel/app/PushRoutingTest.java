package fr.zenberel.app;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.CmsTestCase;
import fr.zenberel.TestConfig;
import fr.zenberel.TestScreen;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.notifications.core.NotificationManager_;

import static org.junit.Assert.assertTrue;

public class PushRoutingTest extends CmsTestCase {

    @Test
    public void aPushOpensTheModuleOfItsDeepLinkAndAnArticleLinkOpensTheArticle() throws Exception {
        TestConfig.load();
        MainActivity_ main = start(new PushNotification(501));
        TestScreen.until("the weather module", () -> current(main) instanceof AbstractModuleFragment
                && ((AbstractModuleFragment) current(main)).getSourceId() == 107);
        assertTrue(cms.received().contains("GET /push/5984/android/501"));

        MainActivity_ linked = start(new Network(null, "com.example.cityapp://data/article?importId=OT-42", false));
        TestScreen.until("the article", () -> current(linked) instanceof ArticleFragment);
        TestScreen.until("the article loaded", () -> cms.received().contains("GET /article/external?applicationId=5984&importId=OT-42"));
    }

    @Test
    public void anOpenedPushIsMarkedReadWhenItsDataOpensAnItem() throws Exception {
        TestConfig.load();
        NotificationManager_ notifications = NotificationManager_.getInstance_(RuntimeEnvironment.getApplication());
        notifications.retrieveMessages();
        long unread = notifications.countUnreadMessages();
        MainActivity_ main = start(new PushNotification(9103));
        TestScreen.until("the article", () -> current(main) instanceof ArticleFragment);
        TestScreen.until("the push marked read", () -> notifications.countUnreadMessages() == unread - 1);
    }

    private static MainActivity_ start(BaseItem item) {
        Intent intent = MainActivity_.intent(RuntimeEnvironment.getApplication()).baseItem(item).get();
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    private static Fragment current(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
