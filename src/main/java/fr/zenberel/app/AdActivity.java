package fr.zenberel.app;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.modules.common.utils.IntentUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen in-app ad, started by MainActivity. It shows the ad image, opens the ad link on a
 * tap and closes on the close button.
 */
@EActivity(R.layout.activity_ad)
public class AdActivity extends Activity {

    @Bean
    AdManager adManager;

    @ViewById
    ImageView image;

    @AfterViews
    void afterViews() {
        // A bundled ad image takes precedence over a downloaded one, as on the splash screen.
        if (adManager.isAdResourceAvailable()) {
            image.setImageResource(adManager.getImageResId());
        } else {
            Picasso.get().load(adManager.getImageFile()).into(image);
        }
    }

    @Click(R.id.image)
    void onImageClick() {
        if (adManager.hasLink()) {
            openAdLink();
        }
    }

    @Click(R.id.close_button)
    void onCloseButtonClick() {
        finish();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void openAdLink() {
        IntentUtils.launchWebBrowser(this, AdManager.getAdUri());
        finish();
    }
}
