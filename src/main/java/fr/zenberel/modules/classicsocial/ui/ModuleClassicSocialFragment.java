/*
 * Shows web content in the base web view, either from a url or from an HTML bundle packed as a zip
 * archive. For a zip id, it loads the index.html already extracted to the cache. Otherwise it
 * shows a progress view and extracts the archive from the app assets, falling back to downloading
 * it from the server and extracting that copy. Download and extraction run off the main thread.
 * After extraction the index page is loaded, the downloaded archive is deleted and the progress
 * view is hidden; a failure shows the error view and removes the partial extraction.
 */
package fr.zenberel.modules.classicsocial.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.classicsocial.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.io.FileUtils;

@EFragment
public class ModuleClassicSocialFragment extends BaseWebViewFragment
{

    /**
     * Relative folder used by the asset path, the download path and the extraction path alike.
     */
    private final static String ZIP_DIR = "zips/";

    private final static String INDEX_FILENAME = "index.html";

    @FragmentArg
    String url;

    @FragmentArg
    String zipId;

    private View loadingView;
    private ProgressBar progressBar;

    @AfterViews
    void afterViews()
    {
        // A zip id takes priority over url; the two are never combined.
        if (StringUtils.hasLength(zipId))
        {
            File file = new File(getExtractZipPath(zipId) + INDEX_FILENAME);
            // An earlier extraction is reused without looking at the archive again.
            if (file.exists())
            {
                load("file://" + file.getAbsolutePath());
            }
            else
            {
                // The progress view is created only in this branch, and the download callbacks and
                // hideLoading use it later.
                loadingView = LayoutInflater.from(getContext()).inflate(R.layout.lp_web_zip_loading, (ViewGroup) getView(), false);
                progressBar = (ProgressBar) loadingView.findViewById(R.id.progressBar);
                customViewContainer.addView(loadingView);
                customViewContainer.setVisibility(View.VISIBLE);

                AssetManager assetManager = getContext().getResources().getAssets();
                try
                {
                    // Opens the zipped asset files
                    unzip(assetManager.open(ZIP_DIR + zipId + ".zip"), zipId, getExtractZipPath(zipId));
                }
                catch (Throwable t)
                {
                    // Download zip dynamically
                    downloadZip(zipId);
                }
            }
        }
        else if (StringUtils.isEmpty(url))
        {
            displayError();
            return;
        }
        else
        {
            load(url);
        }
        Logger.error("%s", webView.getSettings().getUserAgentString());
    }

    /**
     * Example: zip id "guide" gives "zips/guide.zip", relative to the download manager's storage.
     */
    @NonNull
    private static String getZipDownloadPath(@NonNull String zipId)
    {
        return ZIP_DIR + zipId + ".zip";
    }

    /**
     * Returns null when the downloaded file cannot be opened; callers pass the result straight to
     * unzip.
     */
    @Nullable
    private InputStream getZipInputStream(@NonNull String zipId)
    {
        try
        {
            DownloadManager downloadManager = new DownloadManager(getContext());
            return new FileInputStream(downloadManager.getFile(getZipDownloadPath(zipId)));
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Removes the downloaded archive named by the zipId field, not by a parameter. It runs after
     * every unzip attempt and does nothing when the fragment has no context.
     */
    private void deleteZip()
    {
        Context context = getContext();
        if (context != null)
        {
            DownloadManager downloadManager = new DownloadManager(context);
            File file = new File(downloadManager.getFile(getZipDownloadPath(zipId)));
            file.delete();
        }
    }

    /**
     * Unzips an already downloaded copy directly. Otherwise it registers the listener before
     * starting the download, so progress, failure and completion all reach it.
     */
    @Background
    void downloadZip(@NonNull final String zipId)
    {
        DownloadManager downloadManager = new DownloadManager(getContext());
        final String zipPath = getZipDownloadPath(zipId);

        if (downloadManager.fileIsDownloaded(zipPath))
        {
            unzip(getZipInputStream(zipId), zipId, getExtractZipPath(zipId));
        }
        else
        {
            downloadManager.setListener(new DownloadManager.DownloadListener()
            {
                @Override
                public void downloadProgressPercent(int percent)
                {
                    if (progressBar != null)
                    {
                        progressBar.setProgress(percent);
                    }
                }

                @Override
                public void downloadFailed()
                {
                    displayError();
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void downloadEnded()
                {
                    unzip(getZipInputStream(zipId), zipId, getExtractZipPath(zipId));
                }
            });
            // The server address is the configured root url plus "/moduleweb/" plus this
            // fragment's source id, passed through StringUtils.getTransformedUri.
            downloadManager.startDownloading(StringUtils.getTransformedUri(ClientConfig.getInstance().rootUrl + "/moduleweb/" + getSourceId()), zipPath);
        }
    }

    /**
     * Example: zip id "guide" gives "<cache dir>/zips/guide/". The trailing slash lets callers
     * append file names directly.
     */
    private String getExtractZipPath(String zipId)
    {
        return getContext().getCacheDir().getPath() + "/" + ZIP_DIR + zipId + "/";
    }

    /**
     * Copies entries 1024 bytes at a time, and try-with-resources closes the stream even on
     * failure.
     */
    @Background
    void unzip(InputStream input, String zipId, @NonNull String extractZipPath)
    {
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(input)))
        {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            // Canonical form plus a separator, so a sibling folder such as "guide2" cannot pass a
            // prefix check meant for "guide".
            String extractDirPath = new File(extractZipPath).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null)
            {
                String filename = ze.getName();

                // Skip entries that would be written outside the extraction directory
                if (!new File(extractZipPath + filename).getCanonicalPath().startsWith(extractDirPath))
                {
                    // Example: an entry named "../x" resolves into the zips folder itself, fails
                    // the prefix check and is not written.
                    continue;
                }

                // Need to create directories if not exists, or it will result in a FileNotFoundException
                if (ze.isDirectory())
                {
                    File fmd = new File(extractZipPath + filename);
                    fmd.mkdirs();
                    continue;
                }

                // A file entry can come before its directory entry, so parent folders are created
                // here too.
                new File(extractZipPath + filename).getParentFile().mkdirs();
                try (FileOutputStream fout = new FileOutputStream(extractZipPath + filename))
                {
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }

            zis.close();
            // Reached only when every entry was processed without an exception.
            load("file://" + getExtractZipPath(zipId) + INDEX_FILENAME);
        }
        catch (Throwable e)
        {
            displayError();
            Logger.warn("", e);
            // Cleaning cache after trying extracting it
            try
            {
                FileUtils.deleteDirectory(new File(extractZipPath));
            }
            catch (Throwable t)
            {
            }
        }
        // Runs after both success and failure, so the downloaded archive is removed after each
        // attempt.
        deleteZip();
        hideLoading();
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }
}
