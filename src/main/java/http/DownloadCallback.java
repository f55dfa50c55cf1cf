/*
 * onStart runs on the caller's thread. onDownload and then onSuccess or onFailed are posted to the
 * main thread.
 */
package http;

import java.io.File;

/**
 * Progress of a DownloadHelper download, given on the main thread.
 */
public interface DownloadCallback {

    void onStart();

    /** Percent written so far, 0-100. */
    void onDownload(int progress);

    void onSuccess(File file);

    void onFailed(Throwable throwable);
}
