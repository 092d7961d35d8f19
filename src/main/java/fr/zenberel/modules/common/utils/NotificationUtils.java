/*
 * Registers two notification channels on Android 8.0 and later, where channels are required; older
 * versions need no setup. Calling it again causes no harm, because creating a channel with an
 * existing id only updates its user-visible name and description.
 */
package fr.zenberel.modules.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.R;

public abstract class NotificationUtils {
    public static final String BASE_CHANNEL_ID = "BASE_CHANNEL_ID";
    public static final String FOREGROUND_CHANNEL_ID = "FOREGROUND_CHANNEL_ID";

    public static void createBaseNotificationChannels( @NonNull Context ctx ){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Create the NotificationChannel
            NotificationManager notificationManager = ctx.getSystemService( NotificationManager.class );
            // Both channels use default importance. Their ids are the public constants that
            // notifications must be posted with.
            if(notificationManager != null){
                CharSequence name = ctx.getString(R.string.lp_common_info);
                NotificationChannel mChannel = new NotificationChannel(BASE_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT );
                notificationManager.createNotificationChannel(mChannel);
                // This channel's name is a literal rather than a localized resource.
                CharSequence foregroundName = "Tracking";
                NotificationChannel foregroundChannel = new NotificationChannel(FOREGROUND_CHANNEL_ID, foregroundName, NotificationManager.IMPORTANCE_DEFAULT );
                notificationManager.createNotificationChannel(foregroundChannel);
            }
        }
    }
}
