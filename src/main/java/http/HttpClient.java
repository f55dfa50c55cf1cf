/*
 * Sends requests to the app's server with one shared OkHttp client and hands the reply to an
 * HttpCallback on the main thread. post serialises the request object to JSON with Gson; upload
 * sends one file as a multipart form. Both build their request with newRequest, which joins the
 * base url and path and adds the RequestSigner signature, the stored token and the sysname
 * resource. Both then go through send, which splits replies into 200 and everything else.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import config.ServerConfig;
import manager.UserManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.App;
import prinotra.tv00gf.kz.core.model.request.BaseRequest;
import util.RequestSigner;

/**
 * Calls to the app's server: JSON posts and file uploads, signed with the sppid header.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** One client and one main-thread handler for all the app's HTTP (also downloads and images). */
    public static final OkHttpClient client = new OkHttpClient();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Posts the request as JSON to the server path. */
    public static void post(String path, Object request, HttpCallback callback) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(request));
        // The signature is made from the same object that becomes the JSON body.
        send(newRequest(path, RequestSigner.sign(request)).post(body).build(), callback);
    }

    /** Uploads a file as the multipart part "file". */
    public static void upload(String path, File file, HttpCallback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // An upload has no request object of its own, so a new BaseRequest is signed in its place.
        send(newRequest(path, RequestSigner.sign(new BaseRequest())).post(body).build(), callback);
    }

    private static Request.Builder newRequest(String path, String sign) {
        // The base url and token are read on every request, so a login or logout applies from the
        // next call on.
        return new Request.Builder()
                .url(ServerConfig.getBaseUrl() + path)
                .header("sppid", sign)
                .header("token", UserManager.getInstance().getToken())
                .header("sysname", App.getContext().getString(R.string.sysname));
    }

    private static void send(Request request, HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called when there is no reply at all, such as on a timeout or with no network;
                // the exception's message goes to onFail.
                mainHandler.post(() -> callback.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200) {
                        // The body is read here on OkHttp's thread, because string() blocks and
                        // the response is closed before the posted code runs.
                        String body = response.body().string();
                        mainHandler.post(() -> callback.onSuccess(body));
                    } else {
                        // Non-200 replies give the status code and reason, e.g. "500 Internal
                        // Server Error"; their body is not read.
                        String message = response.code() + " " + response.message();
                        mainHandler.post(() -> callback.onFail(message));
                    }
                } finally {
                    // Closes the response on both branches and when reading the body throws.
                    response.close();
                }
            }
        });
    }
}
