/*
 * Downloads a file from a URL on a background thread into the device's Download folder while a
 * horizontal percentage dialog is shown, then reports the saved path or a failure to a listener
 * supplied by the caller. Calling start runs the task: onPreExecute builds and shows the dialog,
 * doInBackground streams bytes to disk and publishes percentages, onProgressUpdate moves the bar,
 * and onPostExecute picks the listener method from the returned status string and dismisses the
 * dialog. The dialog field is shared between the inner task and the outer class. The saved file
 * name is the last slash-separated piece of the URL, and it is computed again after the download
 * to build the reported path.
 */
package queq.hospital.counter.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProgressDialogDownload {

    private ProgressDialog pDialog;
    private Context context;
    /**
     * doInBackground returns exactly one of these two strings, and onPostExecute branches on which
     * one came back.
     */
    public final static String RETURN_STATUS_SUCCESS = "RETURN_STATUS_SUCCESS";
    public final static String RETURN_STATUS_ERROR = "RETURN_STATUS_ERROR";
    private String url_download;
    private CallBackDownloadListener listener;

    public ProgressDialogDownload(Context context, String url_download, CallBackDownloadListener listener) {
        this.context = context;
        this.url_download = url_download;
        this.listener = listener;
    }

    public interface CallBackDownloadListener {
        void onDownloadSuccess(String path);
        void onDownloadError();
    }

    private void onCreateDialog() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 lets the integer percentages published during the download map straight
        // onto the bar.
        pDialog.setMax(100);
        pDialog.setCancelable(true);
        pDialog.show();
        
    }

    public void start() {
        // Each call creates a fresh task, since an AsyncTask instance can be executed only once.
        new DownloadFile().execute(url_download);
    }

    private class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so pDialog exists before
            // any progress update or onPostExecute uses it.
            onCreateDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);

                urlConnection.connect();

                // The size the server reports here becomes the denominator of every published
                // percentage.
                int lengthOfFile = urlConnection.getContentLength();

                File SDCardRoot = new File("/mnt/sdcard/Download/");
                SDCardRoot.mkdirs();
                // create a new file, specifying the path, and the filename
                // which we want to save the file as.
                File file = new File(SDCardRoot, getFilename(strings[0]));
                // An existing file with the same name is removed, so the download replaces it.
                if (file.exists()) {
                    file.delete();
                }

                // this will be used to write the downloaded data into the file we created
                FileOutputStream fileOutput = new FileOutputStream(file);

                // this will be used in reading the data from the internet
                InputStream inputStream = urlConnection.getInputStream();

                // variable to store total downloaded bytes
                long total = 0;
                // create a buffer...
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    // The percentage is total times 100 divided by the reported length, so 512 of
                    // 2048 bytes gives 25; multiplying before dividing keeps integer division from
                    // rounding each partial step down to 0.
                    total += bufferLength;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    fileOutput.write(buffer, 0, bufferLength);
                }

                fileOutput.close();
                inputStream.close();
                return RETURN_STATUS_SUCCESS;
            } catch (Exception e) {
                // Any exception, from a malformed URL to a write error, ends the task with the
                // error status instead of escaping the background thread.
                Log.e("Error", "doInBackground() returned: " + e.toString());
                return RETURN_STATUS_ERROR;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // setting current progress to the progress dialog...
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // The reported path is rebuilt from the same folder and last URL piece used when
            // writing, so it names the file just saved.
            if (result.equals(RETURN_STATUS_SUCCESS)) {
                listener.onDownloadSuccess("/mnt/sdcard/Download/" + getFilename(url_download));
            } else if (result.equals(RETURN_STATUS_ERROR)) {
                listener.onDownloadError();
            }
            // The dialog is dismissed after the listener has run, in both outcomes.
            pDialog.dismiss();
        }
    }

    /**
     * Splits on slashes and keeps the last piece, so a URL ending in /files/report.pdf gives
     * report.pdf; a trailing slash gives the piece before it, because split drops trailing empty
     * strings.
     */
    private String getFilename(String url_download) {
        String[] array_path_file = url_download.split("/");
        return array_path_file[array_path_file.length - 1];
    }
}
