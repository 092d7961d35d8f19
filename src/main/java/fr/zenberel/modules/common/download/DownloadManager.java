package fr.zenberel.modules.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Keeps downloads in the app cache directory, with spaces in file names replaced by underscores.
 */
public class DownloadManager {

    private final File cacheDir;
    private DownloadListener listener;
    private DownloadTask dt;

    public DownloadManager(@NonNull Context context) {
        cacheDir = context.getCacheDir();
    }

    // ----- PUBLIC METHODS -----

    /* Launch download of the file specified in the url parameter */
    public void startDownloading(String url, String filename) {
        // Only the latest task is kept, so cancel() and delete() reach only that one, not earlier
        // downloads.
        dt = new DownloadTask(url, getDownloadedFile(filename), listener);
        // The listener is captured now; a later setListener call does not reach a task already
        // running.
        dt.execute();
    }

    public boolean fileIsDownloaded(String filename) {
        return getDownloadedFile(filename).exists();
    }

    public String getFile(String filename) {
        return getDownloadedFile(filename).getAbsolutePath();
    }

    @Nullable
    public File getDownloadDir() {
        return cacheDir;
    }

    public boolean delete(String filename) {
        // Cancels the current task even when it is downloading a different file.
        if (dt != null)
            dt.cancel(true);
        File toDelete = getDownloadedFile(filename);
        //delete the file if it exists
        return toDelete.exists() && toDelete.delete();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (dt != null)
            dt.cancel(true);
    }

    /**
     * Every lookup uses this mapping, so "my file.pdf" is always stored and found as
     * "my_file.pdf".
     */
    private File getDownloadedFile(String filename) {
        return new File(cacheDir, filename.replace(" ", "_"));
    }

    private static class DownloadTask extends AsyncTask<String, Void, Boolean> {

        private final File outputFile;
        private final String downloadUrl;
        private final DownloadListener listener;
        private long fileLength; // needed for percentage
        private long totalBytesRead; // represents currently downloaded bytes

        DownloadTask(String downloadUrl, File outputFile, DownloadListener listener) {
            this.downloadUrl = downloadUrl;
            this.outputFile = outputFile;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Bytes go to "<name>_" first, so a partial file never appears under the final name
            // that fileIsDownloaded checks.
            File tempFile = new File(outputFile.getAbsolutePath() + "_");
            InputStream input = null;
            OutputStream output = null;
            try {
                // Asks for the MIME type implied by the URL extension, and falls back to a
                // browser-like Accept list when none is known.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
                String cookies = CookieManager.getInstance().getCookie(downloadUrl);

                Request.Builder requestBuilder = new Request.Builder()
                    .url(downloadUrl)
                    .header("Accept",
                        (mimeType == null ? "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8" : mimeType))
                    .header("User-Agent", "Mozilla/5.0 ( compatible ) ");

                if (StringUtils.hasLength(cookies)) {
                    requestBuilder.header("cookie", cookies);
                }

                Call call = new OkHttpClient.Builder().build().newCall(requestBuilder.build());
                Response response = call.execute();

                // A non-2xx response becomes an exception, which is caught below, so the task
                // returns false.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                ResponseBody responseBody = response.body();
                totalBytesRead = 0;

                // A null body skips the download and the task returns false without logging.
                if (responseBody != null) {
                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    fileLength = responseBody.contentLength();

                    // clean up in case a partial download exists
                    if (tempFile.exists()) {
                        FileUtils.forceDelete(tempFile);
                    }

                    // make sure the parent directories exist
                    tempFile.getParentFile().mkdirs();

                    // download the file
                    input = responseBody.byteStream();
                    output = new FileOutputStream(tempFile);

                    byte[] data = new byte[1024 * 16]; // Buffer size: 16k bytes
                    int count;

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        totalBytesRead += count;
                        // Progress is reported after every chunk, and onProgressUpdate runs on the
                        // UI thread.
                        this.publishProgress();
                    }

                    // replace existing file
                    outputFile.delete();
                    // Commons IO moveFile fails when the destination exists, so the old file is
                    // deleted first.
                    FileUtils.moveFile(tempFile, outputFile);

                    return true;
                }
            } catch (Throwable theThrowable) {
                // Catches everything, including interruption from cancel(true), and logs it as a
                // warning.
                Logger.warn("Couldn't download file %s", theThrowable, downloadUrl);

                // do not keep partial downloads
                tempFile.delete();
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(output);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On failure the partial download is already gone from the temp file, and an earlier
            // complete copy is kept. A cancelled task skips this method, so neither callback fires.
            if (!success) {
                if (listener != null)
                    listener.downloadFailed();
            } else {
                if (listener != null)
                    listener.downloadEnded();
            }
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
            // fileLength is -1 when the server sent no length, so no percentage is reported.
            if (listener == null || fileLength <= 0)
                return;
            // Computed in long to avoid overflow, e.g. 512000 of 2048000 bytes gives 25.
            listener.downloadProgressPercent((int) ((totalBytesRead * 100) / fileLength));
        }

    }

    public interface DownloadListener {

        /* Called on the UI thread when the download completed successfully. */
        void downloadEnded();

        /* Called on the UI thread when the download failed. */
        void downloadFailed();

        /* Called on the UI thread when the download progress changes. */
        void downloadProgressPercent(int percent);

    }

}
