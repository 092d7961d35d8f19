package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.LumiApp;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class StorageUtil {

    private static final int TIMEOUT_MS = 30000;

    /**
     * A file of the app's private storage (Context.getFilesDir()).
     */
    @NonNull
    public static File privateFile(@NonNull Context context, @NonNull String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * Downloads url into destination, creating its folders and replacing any existing file.
     */
    public static void copyFile(@NonNull URL url, @NonNull File destination) throws IOException {
        FileUtils.copyURLToFile(url, destination, TIMEOUT_MS, TIMEOUT_MS);
    }

    /**
     * Path of the image of that name in the app's cache folder, the folder that the share
     * FileProvider exposes.
     */
    @NonNull
    public static String getFilePathBitmap(@NonNull String fileName) {
        return new File(LumiApp.getInstance().getCacheDir(), fileName).getAbsolutePath();
    }
}
