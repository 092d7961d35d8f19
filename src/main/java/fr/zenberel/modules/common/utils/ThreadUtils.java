package fr.zenberel.modules.common.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.androidannotations.api.BackgroundExecutor;

public class ThreadUtils {

    /**
     * Runs the runnable on a background thread once delayMs milliseconds have passed.
     */
    public static void executeOnBackground(@NonNull Runnable runnable, long delayMs) {
        BackgroundExecutor.execute(runnable, delayMs);
    }

    /**
     * Posts the runnable to the main thread.
     */
    public static void executeOnUi(@NonNull Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
