package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Shows a message with a single OK button that closes it. An empty title shows no title.
     */
    public static void simpleDialog(@NonNull Context context, @Nullable String title, @Nullable String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Builds, without showing it, a Yes/No question whose Yes button runs onConfirm; No only
     * closes it.
     */
    @NonNull
    public static AlertDialog confirmDialog(@NonNull Context context, @StringRes int title, @StringRes int message, @Nullable DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, onConfirm)
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
