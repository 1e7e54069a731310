// Stands in for the PDF pager library's DownloadFile: fetches a URL into a local file on
// a background thread and reports progress, success or failure to its listener on the main thread.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {

    public interface Listener {
        /** destinationPath is the downloaded file. */
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** In bytes; total is -1 when the server gives no length. */
        void onProgressUpdate(int progress, int total);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Listener listener;

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    public void download(String url, File destination) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    int total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[8192];
                        int done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = done;
                            mainThread.post(() -> listener.onProgressUpdate(progress, total));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                mainThread.post(() -> listener.onSuccess(url, destination.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                mainThread.post(() -> listener.onFailure(e));
            }
        }, "pdf-download").start();
    }
}
