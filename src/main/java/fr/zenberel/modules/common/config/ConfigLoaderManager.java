/*
 * Picks which app id's XML configuration to use, loads it into the shared Config, and can replace
 * the stored file with a fresh download. initializeConfiguration resolves the id, then calls
 * loadConfigurationOrTryDownload. The id comes from one of three places: a forced id kept in Hawk,
 * the client's own id, or a date-based choice read from a multipleVersions list.
 * loadConfigurationOrTryDownload tries the local copy first and falls back to
 * checkConfigurationUpdate. Files named data_<id>.xml are read from private storage before the
 * assets; a download lands in a tmp_ file that is checked and then renamed over the current one.
 * Each public load or check method runs on a new thread and reports through the callback
 * interfaces from that thread.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("StringConcatenationMissingWhitespace")
public class ConfigLoaderManager {

   /**
    * Holds the epoch millis until which the id stored under CURRENT_VERSION_ID counts as forced.
    */
   private static final String FORCED_VERSION_TIMESTAMP = "FORCED_VERSION_TIMESTAMP";
   /**
    * One key serves both the forced id and the last-used id, so setLastUseAppId also changes which
    * id a still-valid force returns.
    */
   private static final String CURRENT_VERSION_ID = "CURRENT_VERSION_ID";
   private static final String PREF_KEY_APPS = "AppSwitch_Pref";

   private final Context context;
   /**
    * Prefix for the downloaded copy, e.g. "tmp_data_12.xml", kept apart from the file being read
    * until it has been checked.
    */
   private static final String TMP = "tmp_";

   public ConfigLoaderManager(@NonNull Context context) {
      this.context = context;
   }

   public void initializeConfiguration(@NonNull final OnConfigurationLoaded callback) {
      new Thread() {
         @Override
         public void run() {
            Logger.debug("initializeConfiguration");

            // A forced id skips the whole resolution below and is not written back as the
            // last-used id.
            int appId = getForcedAppId();
            if (appId <= 0) {
               // When a parent app id is set, the client's own id is used directly and no version
               // list is read.
               if (ClientConfig.getInstance().parentAppId != 0) {
                  appId = ClientConfig.getInstance().appId;
               } else {
                  // Reads the version list from the last-used id's file first. A missing file, a
                  // file without multipleVersions or a bad number all leave appId at or below
                  // zero, which moves on to the client's own file.
                  try (InputStream inputStream = getInputStream(getFilename(getLastUseAppId()))) {
                     if (inputStream != null) {
                        appId = getDefaultAppId(new InputStreamReader(inputStream));
                     }
                  } catch (Throwable t) {
                     Logger.warn("", t);
                  }
                  if (appId <= 0) {
                     appId = ClientConfig.getInstance().appId;
                     try (InputStream inputStream = getInputStream(getFilename(appId))) {
                        if (inputStream != null) {
                           appId = getDefaultAppId(new InputStreamReader(inputStream));
                        }
                     } catch (Exception e) {
                        Logger.warn("", e);
                     }
                  }
               }
               // Remembered so the next start reads its version list from this id's file.
               setLastUseAppId(appId);
            }
            loadConfigurationOrTryDownload(appId, callback);
         }
      }.start();
   }

   /**
    * Tries the local or bundled file first. If that fails, it downloads and checks, then loads
    * again on either a new or an up-to-date result, so an accepted download is read from its new
    * name. Only a failed update reports an error without a second load attempt.
    */
   public void loadConfigurationOrTryDownload(final int appId, @NonNull final OnConfigurationLoaded callback) {
      loadConfigurationIfAvailable(appId, new OnConfigurationLoaded() {
         @Override
         public void onConfigurationLoaded() {
            callback.onConfigurationLoaded();
         }

         @Override
         public void onConfigurationError() {
            checkConfigurationUpdate(appId, new OnConfigurationUpdate() {
               @Override
               public void onNewConfigurationAvailable() {
                  loadConfigurationIfAvailable(appId, callback);
               }

               @Override
               public void onConfigurationUpdateError() {
                  callback.onConfigurationError();
               }

               @Override
               public void onConfigurationUpToDate() {
                  loadConfigurationIfAvailable(appId, callback);
               }
            });
         }
      });
   }

   public void loadConfigurationIfAvailable(final int appId, @NonNull final OnConfigurationLoaded callback) {
      new Thread() {
         @Override
         public void run() {
            Logger.debug("loadConfigurationIfAvailable");

            // Parsed into a fresh instance so the shared Config is replaced only after loadData
            // finishes without throwing.
            Config config = Config.newInstance();

            try {
               InputStream inputStream = getInputStream(getFilename(appId));

               if (inputStream != null) {
                  config.loadData(appId, inputStream, context);
                  Config.setInstance(config);
                  // The dashboards built for the previous configuration are dropped with it.
                  DashboardManager.getInstance().clearDashboardCache();

                  callback.onConfigurationLoaded();
                  return;
               }
            } catch (Throwable t) {
               Logger.warn("Can't load configuration", t);
            }

            // Reached when neither private storage nor assets hold the file, or when loading
            // threw.
            callback.onConfigurationError();
         }
      }.start();
   }

   public void checkConfigurationUpdate(final int appId, @NonNull final OnConfigurationUpdate callback) {
      new Thread() {
         @Override
         public void run() {
            Logger.debug("checkConfigurationUpdate");

            // The old and new files are compared as text. Both reads turn an unopenable file into
            // an empty string and drop line breaks, so files that differ only in line endings
            // count as equal.
            String oldConfig = readFile(getInputStream(getFilename(appId)));
            // A failed download only logs; the comparison then reads whatever tmp_ file is already
            // there, or an empty string if none opens.
            downloadNewConfiguration(appId);
            String newTmpConfigFileName = TMP + getFilename(appId);

            boolean remoteDataRefreshNeeded = !oldConfig.equals(readFile(getInputStream(newTmpConfigFileName)));
            Logger.info("remoteDataRefreshNeeded : " + remoteDataRefreshNeeded);

            if (!remoteDataRefreshNeeded) {
               callback.onConfigurationUpToDate();
               return;
            }

            try {
               // The downloaded file must parse and yield at least one dashboard before it may
               // replace the current one; this Config is then discarded and never becomes the
               // shared instance.
               Config config = Config.newInstance();
               InputStream inputStream = getInputStream(newTmpConfigFileName);
               if (inputStream == null) {
                  callback.onConfigurationUpdateError();
                  return;
               }
               config.loadData(appId, inputStream, context);

               if (config.getDashboards().size() == 0) {
                  callback.onConfigurationUpdateError();
                  return;
               }
            } catch (Exception e) {
               Logger.warn("Can't load new configuration", e);

               callback.onConfigurationUpdateError();
               return;
            }

            try {
               // The current file is deleted before the tmp_ file is renamed onto its name; a
               // failed delete or rename reports an update error and leaves the tmp_ file in
               // place.
               File currentFile = StorageUtil.privateFile(context, getFilename(appId));
               if (currentFile.exists() && !currentFile.delete()) {
                  callback.onConfigurationUpdateError();
                  return;
               }
               File newFile = StorageUtil.privateFile(context, TMP + getFilename(appId));
               if (!newFile.renameTo(currentFile)) {
                  callback.onConfigurationUpdateError();
                  return;
               }
            } catch (Exception e) {
               Logger.warn("Error while replacing old file", e);
            }

            callback.onNewConfigurationAvailable();
         }
      }.start();
   }

   @NonNull
   private String getFilename(int appId) {
      return "data_" + appId + ".xml";
   }

   @Nullable
   private InputStream getInputStream(String fileName) {
      try {
         return FileUtils.openInputStream(StorageUtil.privateFile(context, fileName));
      } catch (IOException e) {
         Logger.info("No downloaded data.xml file, opening local assets file");
         try {
            return context.getAssets().open(fileName);
         } catch (IOException noAssetException) {
            Logger.warn("No asset data.xml", noAssetException);
            return null;
         }
      }
   }

   @NonNull
   private String getFileUrl(int appId) {
      // For example, with appId 12 and parentAppId 0 the path after rootUrl is
      // "/dataxml/12/ANDROID/?parent=0".
      return ClientConfig.getInstance().rootUrl + "/dataxml/" + appId + "/ANDROID/?parent=" + ClientConfig.getInstance().parentAppId;
   }

   /**
    * Writes only to the tmp_ file, so a failed or partial download never touches the file
    * currently being read.
    */
   private void downloadNewConfiguration(int appId) {
      URL url;
      File outputFile = null;
      try {
         url = new URL(getFileUrl(appId));
         outputFile = StorageUtil.privateFile(context, TMP + getFilename(appId));
         StorageUtil.copyFile(url, outputFile);
      } catch (IOException e) {
         Logger.warn("Can't download new data from %s", e, outputFile);
      }
   }

   @NonNull
   private String readFile(@Nullable InputStream inputStream) {
      StringBuilder sb = new StringBuilder();
      if (inputStream != null) {

         InputStreamReader isr = new InputStreamReader(inputStream,
               Charset.forName("UTF-8"));
         String line;
         try (BufferedReader reader = new BufferedReader(isr)) {
            while ((line = reader.readLine()) != null) {
               sb.append(line);
            }
         } catch (IOException ignored) {
         }
      }
      return sb.toString();
   }

   public static void temporaryForceAppId(int appId) {
      Hawk.put(CURRENT_VERSION_ID, appId);
      // The force ends at the start of the next local day: tomorrow's date with millis-of-day set
      // to 0.
      Hawk.put(FORCED_VERSION_TIMESTAMP, new DateTime().plusDays(1).withMillisOfDay(0).getMillis());
   }

   public static void forceAppId(int appId) {
      Hawk.put(CURRENT_VERSION_ID, appId);
      // Long.MAX_VALUE keeps the force in effect with no practical end.
      Hawk.put(FORCED_VERSION_TIMESTAMP, Long.MAX_VALUE);
   }

   public static void setLastUseAppId(int appId) {
      Hawk.put(CURRENT_VERSION_ID, appId);
   }

   private static int getLastUseAppId() {
      // With nothing stored, falls back to the id of the Config currently installed.
      return Hawk.get(CURRENT_VERSION_ID, Config.getInstance().getId());
   }

   private static int getForcedAppId() {
      // With no stored timestamp the default 0 is the epoch, which is already past, so no id is
      // forced.
      DateTime safetyDate = new DateTime(Hawk.get(FORCED_VERSION_TIMESTAMP, 0L).longValue());
      if (new DateTime().isBefore(safetyDate)) {
         return Hawk.get(CURRENT_VERSION_ID, 0);
      } else {
         return 0;
      }
   }

   @Nullable
   public static List<Integer> getSelectedAppIds() {
      // Returns null when nothing has been saved.
      return Hawk.get(PREF_KEY_APPS, null);
   }

   public static void setSelectedApps(@Nullable List<Integer> appIds) {
      Hawk.put(PREF_KEY_APPS, appIds);
   }

   /**
    * Scans forward to the first multipleVersions start tag and picks an id from there. A document
    * without that tag throws, and the callers catch and log it.
    */
   private static int getDefaultAppId(InputStreamReader ins) throws Exception {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(ins);

      int eventType = parser.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT) {
         if (eventType == XmlPullParser.START_TAG && "multipleVersions".equals(parser.getName())) {
            return parseEntities(parser);
         }
         eventType = parser.next();
      }

      throw new Exception("APP_ID not founded");
   }

   /**
    * Collects every entry tag from the current position to the end of the document, not only those
    * nested in multipleVersions. After sorting by Config.Version's own order, it returns the first
    * version whose startDate is below System.currentTimeMillis(). If no version has started, it
    * returns the client's own app id.
    */
   private static int parseEntities(XmlPullParser parser) throws XmlPullParserException, IOException {
      ArrayList<Config.Version> versions = new ArrayList<>();

      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
         if (eventType == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
            versions.add(getVersion(parser));
         }
         eventType = parser.next();
      }

      Collections.sort(versions);
      long now = System.currentTimeMillis();
      for (Config.Version version : versions) {
         if (version.startDate < now) {
            return version.id;
         }
      }
      return ClientConfig.getInstance().appId;
   }

   /**
    * Unknown attributes are ignored. A missing id or startDate stays 0, and a startDate of 0
    * counts as already started. A non-numeric id or startDate throws NumberFormatException out to
    * the callers' catch blocks.
    */
   private static Config.Version getVersion(XmlPullParser parser) {
      String name = "";
      int id = 0;
      long startDate = 0;

      for (int i = 0; i < parser.getAttributeCount(); i++) {
         switch (parser.getAttributeName(i)) {
            case "startDate":
               startDate = Long.parseLong(parser.getAttributeValue(i));
               break;
            case "name":
               name = parser.getAttributeValue(i);
               break;
            case "id":
               id = Integer.parseInt(parser.getAttributeValue(i));
               break;
         }
      }

      return new Config.Version(id, startDate, name);
   }

   /**
    * Called on the worker thread that did the load, not on the main thread.
    */
   public interface OnConfigurationLoaded {
      void onConfigurationLoaded();

      void onConfigurationError();
   }

   /**
    * Exactly one of these is called per check, on the checking worker thread.
    */
   public interface OnConfigurationUpdate {
      void onNewConfigurationAvailable();

      void onConfigurationUpdateError();

      void onConfigurationUpToDate();
   }
}
