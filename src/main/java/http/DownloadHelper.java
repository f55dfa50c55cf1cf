/*
 * Downloads a url into a file with the shared OkHttp client and reports through a
 * DownloadCallback. onStart is called at once on the caller's thread. The body is then streamed to
 * disk on OkHttp's thread in 8 KB chunks, and every later event is posted to the main thread. Only
 * status 200 is written; other statuses and I/O errors end in onFailed.
 */
package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to a path, reporting progress on the main thread.
 */
public class DownloadHelper {
    public static void download(String url, String path, DownloadCallback callback) {
        callback.onStart();
        HttpClient.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpClient.mainHandler.post(() -> callback.onFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() != 200) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(path);
                    // Creates any missing parent directories. The result is ignored, so a failure
                    // shows up as an IOException when the FileOutputStream opens.
                    file.getParentFile().mkdirs();
                    ResponseBody body = response.body();
                    // -1 when the server sends no length.
                    long total = body.contentLength();
                    long written = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            // Percent of the known length, computed in long so large files do not
                            // overflow: 5,000,000 of 20,000,000 bytes gives 25. When the length is
                            // unknown, it stays 0.
                            int percent = total > 0 ? (int) (written * 100 / total) : 0;
                            // Posts only when the percent changes, so there are at most 101
                            // progress posts however many chunks arrive, and only one when the
                            // length is unknown.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                // percent is a new local on each pass, so the lambda keeps that
                                // pass's value.
                                HttpClient.mainHandler.post(() -> callback.onDownload(percent));
                            }
                        }
                    }
                    // Reached only after try-with-resources has closed both streams, so the file
                    // is complete when onSuccess runs.
                    HttpClient.mainHandler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    HttpClient.mainHandler.post(() -> callback.onFailed(e));
                } finally {
                    // Closes the response on every path, including a non-200 status whose body was
                    // never read.
                    response.close();
                }
            }
        });
    }
}
