package http;

/**
 * Answer of an HttpClient call, given on the main thread.
 */
public interface HttpCallback {

    /** HTTP 200: the response body. */
    void onSuccess(String body);

    /** Any other status, or no answer at all. */
    void onFail(String message);
}
