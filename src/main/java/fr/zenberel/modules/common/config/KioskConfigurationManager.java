/*
 * Holds a kiosk setup read from kiosk.json at the root of external storage, kept in one lazily
 * created shared instance. Until a load succeeds the defaults apply: no location and an
 * auto-return delay of 60000. On Android 6.0 and later, loadKioskConfiguration first needs the
 * storage and location permissions. When any is missing it requests them and returns false, so the
 * caller has to call it again once they are granted. The optional fixed location is offered as an
 * android.location.Location built fresh on each call.
 */
package fr.zenberel.modules.common.config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public class KioskConfigurationManager {

   /**
    * Never null: it starts as defaults and is replaced only by a successful parse, so a failed
    * read keeps the previous values.
    */
   private KioskConfiguration mConfiguration = new KioskConfiguration();

   private static KioskConfigurationManager mInstance;

   public static synchronized KioskConfigurationManager getInstance() {
      if (mInstance == null) {
         mInstance = new KioskConfigurationManager();
      }

      return mInstance;
   }

   private KioskConfigurationManager() {
   }

   private void loadConfiguration(String filePath) {

      ObjectMapper mapper = new ObjectMapper();

      try {
         mConfiguration = mapper.readValue(new File(filePath), KioskConfiguration.class);
      } catch (IOException e) {
         Logger.warn("Kiosk Configuration", e);
      }
   }

   public boolean loadKioskConfiguration(@NonNull Activity activity) {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         boolean permissionGranted = true;

         String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
               Manifest.permission.ACCESS_FINE_LOCATION};

         for (String permission : permissions) {
            // Once one permission is found denied, the && short-circuits and the rest are not
            // checked; all three are then requested together with request code 1.
            permissionGranted = permissionGranted && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
         }

         if (!permissionGranted) {
            activity.requestPermissions(permissions, 1);
            return false;
         }
      }

      // A null directory skips loading but still returns true, leaving the current configuration
      // as it was.
      File path = Environment.getExternalStorageDirectory();

      if (path != null) {
         loadConfiguration(path.getAbsolutePath() + "/kiosk.json");
      }

      return true;
   }

   @NonNull
   public KioskConfiguration getConfiguration() {
      return mConfiguration;
   }

   public static class KioskConfiguration {

      public static class Location {
         private double latitude = 0;
         private double longitude = 0;

         public double getLatitude() {
            return latitude;
         }

         public double getLongitude() {
            return longitude;
         }
      }

      private Location location;
      /**
       * Default used when the JSON omits the field.
       */
      private int autoReturnDelay = 60000;

      @Nullable
      public Location getLocation() {
         return location;
      }

      @Nullable
      public android.location.Location getMockLocation(String provider) {
         if (hasLocation()) {
            android.location.Location location = new android.location.Location(provider);

            location.setLatitude(this.location.getLatitude());
            location.setLongitude(this.location.getLongitude());
            location.setAccuracy(0.1f);
            location.setSpeed(0);
            location.setTime(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
               location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            }

            return location;
         }

         return null;
      }

      public int getAutoReturnDelay() {
         return autoReturnDelay;
      }

      public boolean hasLocation() {
         // A position of exactly 0,0 counts as no location, because both fields stay 0 when the
         // JSON leaves them out.
         return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
      }
   }

}
