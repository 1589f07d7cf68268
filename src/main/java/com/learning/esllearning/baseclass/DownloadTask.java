/*
 * Downloads an episode's audio to a local .mp3 file in the background and tries a second URL when
 * the first does not answer HTTP 200. onPreExecute acquires a partial wake lock and shows the
 * progress dialog. doInBackground streams the body to disk and publishes percentages.
 * onPostExecute or onCancelled then releases the lock and dismisses the dialog. The background
 * result is null on success or cancel and an error text otherwise, and onPostExecute turns it into
 * a true or false listener callback.
 */
package com.learning.esllearning.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import com.learning.esllearning.common.AppController;
import com.learning.esllearning.common.FileUtils;
import com.learning.esllearning.common.Utils;
import com.learning.esllearning.interfaces.onDownloadEpisodeComplete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;
    private onDownloadEpisodeComplete listener;
    private String episodeId;

    public DownloadTask(Context context, onDownloadEpisodeComplete listener, String episodeId, ProgressDialog progressDialog) {
        this.context = context;
        this.episodeId = episodeId;
        this.mProgressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // fall back to the second url when the first one fails
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                url = new URL(sUrl[1]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
            }


            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            File sdCard;


            // Sync source 1 selects external storage, but only when it is writable and the storage
            // permission is granted. Every other case writes to the same fixed subfolder under the
            // app's private files directory.
            if (Utils.getUserSettings().getSyncSource() == 1) {
                //get from sd card
                if (!(FileUtils.isExternalStorageWritable() && FileUtils.isStoragePermissionGranted(context))) {
                    sdCard = AppController.getInstance().getContext().getFilesDir();
                    sdCard = new File(sdCard, "BBCLISTENING");
                } else {
                    sdCard = Environment.getExternalStorageDirectory();
                    sdCard = new File(sdCard.getAbsolutePath() + "/BBCLISTENING");
                }
            } else {
                sdCard = AppController.getInstance().getContext().getFilesDir();
                sdCard = new File(sdCard, "BBCLISTENING");
            }
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }
            // The file is named by episode id, so id 42 gives 42.mp3. FileOutputStream truncates
            // any earlier file of that name.
            File file = new File(sdCard, episodeId + ".mp3");
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    // A cancelled task gets onCancelled instead of onPostExecute, so the listener
                    // is not called for it.
                    return null;
                }
                // The long product avoids int overflow. For example, 2048 of 8192 bytes gives
                // 2048*100/8192 = 25 percent.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return null;
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, becomes a non-null message,
            // which onPostExecute reports as failure.
            return e.toString();
        } finally {
            // Runs on every exit path, including the cancel return and caught exceptions, so both
            // streams and the connection are closed.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock needs the WAKE_LOCK permission. It is released in both onPostExecute
        // and onCancelled.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onCancelled(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        // A non-null result is an error message; null means the whole body was written.
        if (result != null) {
            listener.onDownloadEpisodeComplete(false);
        }
        else {
            listener.onDownloadEpisodeComplete(true);
        }
    }
}
