/*
 * Shows a full-screen loading screen while the configuration for a chosen app id is loaded or
 * downloaded, then hands the result to the hosting activity and removes itself. switchTo is the
 * entry point: it moves the id to the front of the selected app ids, builds the fragment with the
 * id stored both in a field and in its arguments, and adds it to R.id.container on the back stack.
 * Once the view exists, afterViews starts ConfigLoaderManager with this fragment as listener. Each
 * of the two callbacks then runs on the UI thread and is skipped if the view is already gone.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment(resName = "lp_appswitch_loading")
public class AppSwitchLoadingFragment extends AbstractModuleFragment implements ConfigLoaderManager.OnConfigurationLoaded {

    /**
     * Set directly by switchTo after the fragment is built and also written to the arguments, so
     * a fragment the system recreates on its own reads it back in afterViews.
     */
    private int appId;

    /**
     * Runs once the view exists. The argument wins over the field, and the field is the default
     * when the key is absent, so a fragment built by switchTo ends up with the same id either way.
     */
    @AfterViews
    void afterViews() {
        if (getArguments() != null) {
            appId = getArguments().getInt("appId", appId);
        }
        new ConfigLoaderManager(getContext()).loadConfigurationOrTryDownload(appId, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fullscreen is on only while the fragment is resumed; onPause turns it back off so the
        // screen underneath is not left fullscreen.
        setFullscreen(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setFullscreen(false);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onConfigurationLoaded() {
        // Pins the app id to the id read from the freshly loaded Config before the activity is
        // told, so the activity already sees the new id.
        ConfigLoaderManager.forceAppId(Config.getInstance().getId());
        // The activity is told only if it implements the same listener; either way the loading
        // screen is removed afterwards.
        if (getActivity() instanceof ConfigLoaderManager.OnConfigurationLoaded) {
            ((ConfigLoaderManager.OnConfigurationLoaded) getActivity()).onConfigurationLoaded();
        }
        removeFragment(2);
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onConfigurationError() {
        // Failure path: shows the no-network message, forwards the error to the activity when it
        // listens, and removes the fragment with 1 where the success path uses 2.
        Toast.makeText(getContext(), R.string.lp_common_no_network_error, Toast.LENGTH_LONG).show();
        if (getActivity() instanceof ConfigLoaderManager.OnConfigurationLoaded) {
            ((ConfigLoaderManager.OnConfigurationLoaded) getActivity()).onConfigurationError();
        }
        removeFragment(1);
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    public static void switchTo(@NonNull Context context, int id) {
        // Moves the id to the front of the selected list. With ids [5, 3, 8] and id 8, remove
        // gives [5, 3] and add gives [8, 5, 3]; an id not yet in the list, say 7 on [5, 3], gives
        // [7, 5, 3]. Nothing is reordered when no list is stored.
        List<Integer> ids = ConfigLoaderManager.getSelectedAppIds();
        if (ids != null) {
            // The cast makes remove take the value, not the index: remove(8) on an int would try
            // to remove the element at position 8.
            ids.remove((Integer) id);
            ids.add(0, id);
            ConfigLoaderManager.setSelectedApps(ids);
        }
        // The builder creates the AppSwitchLoadingFragment_ subclass, which supplies the view
        // callbacks and the UI-thread wrappers.
        AppSwitchLoadingFragment fragment = AppSwitchLoadingFragment_.builder().build();
        fragment.appId = id;
        // Reuses the builder's argument bundle when there is one, so its entries are kept
        // alongside appId.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putInt("appId", id);
        fragment.setArguments(args);
        // context must be an AppCompatActivity; any other Context fails this cast with a
        // ClassCastException before anything is committed.
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // Added over the current content rather than replacing it, and put on the back stack so
        // popping the stack takes the loading screen away.
        transaction.add(R.id.container, fragment, "");
        transaction.addToBackStack("");
        // The commit is allowed after the activity has saved its state, so the loading screen still
        // appears. Any other exception from commit is ignored.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    // Does not call through to the parent implementation.
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
