package fr.zenberel.modules.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system share sheet.
 */
public class ShareUtils {

    /**
     * Suffix of the authority of the app's FileProvider (declared in the manifest with
     * xml/lp_common_file_paths).
     */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Shares plain text, e.g. a url: title goes as the subject, text as the body.
     */
    public static void shareUrlOrText(@NonNull Context context, @Nullable String title, @Nullable String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent, title);
    }

    /**
     * Shares the file at path through the app's FileProvider, with an optional subject and text.
     * Throws IllegalArgumentException when the file lies outside the provider's paths.
     */
    public static void shareFile(@NonNull Activity activity, @Nullable String title, @Nullable String text, @NonNull String path, @NonNull String mimeType) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent, title);
    }

    private static void startChooser(@NonNull Context context, @NonNull Intent intent, @Nullable String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
