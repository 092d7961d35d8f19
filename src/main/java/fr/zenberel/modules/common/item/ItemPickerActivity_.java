package fr.zenberel.modules.common.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.common.category.core.CategoryManager_;
import fr.zenberel.modules.common.category.core.model.BaseCategory;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class ItemPickerActivity_
    extends ItemPickerActivity
{

    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String WIDGET_ID_EXTRA = "widgetIdArg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bean and extras are injected before super.onCreate, which starts the category load.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        categoryManager = CategoryManager_.getInstance_(this);
        injectExtras_();
    }

    public static ItemPickerActivity_.IntentBuilder_ intent(Context context) {
        return new ItemPickerActivity_.IntentBuilder_(context);
    }

    /**
     * A missing key leaves the field as it was, so widgetId stays 0 when no widget id is passed.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(WIDGET_ID_EXTRA)) {
                widgetId = extras_.getInt(WIDGET_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean newLoadingState) {
        // Runs directly on the main thread; from any other thread it is posted to the UI thread
        // with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(newLoadingState);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ItemPickerActivity_.super.setLoadingState(newLoadingState);
                }
            }, 0L);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<BaseCategory> data, final boolean fromCache, @Nullable final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDataRetrieved(data, fromCache, exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ItemPickerActivity_.super.onDataRetrieved(data, fromCache, exception);
                }
            }, 0L);
        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String tag, @Nullable final androidx.fragment.app.Fragment fragment, final boolean backstack, final boolean bringToTop) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(tag, fragment, backstack, bringToTop);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ItemPickerActivity_.super.startFragmentWithTag(tag, fragment, backstack, bringToTop);
                }
            }, 0L);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ItemPickerActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ItemPickerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
