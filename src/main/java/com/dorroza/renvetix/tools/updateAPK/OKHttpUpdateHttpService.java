/*
 * Implements the HTTP calls that XUpdate makes for version checks. asyncGet and asyncPost build
 * the request from the url and params and share one enqueue path. Results and errors are always
 * posted through a main-thread Handler, even when the url is rejected before any request is made.
 */
package com.dorroza.renvetix.tools.updateAPK;

import android.os.Handler;
import android.os.Looper;

import com.dorroza.renvetix.tools.AndroidLog;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新的网络请求 (OkHttp) for XUpdate. GET sends the params as query parameters, POST as a
 * form. The answer is handed back on the main thread, because the update parser shows toasts.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * One client per service instance, with 15 s connect and read timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper, so Runnables posted from OkHttp threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OKHttpUpdateHttpService() {
    }

    @Override
    public void asyncGet(String url, Map<String, Object> params, IUpdateHttpService.Callback callBack) {
        // parse returns null for a malformed or non-http(s) url; the error goes to the callback
        // instead of being thrown.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callBack, new IllegalArgumentException("无效的地址:" + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are turned into text with String.valueOf, so {"version": 3} becomes
                // ?version=3 and a null value is sent as "null"; addQueryParameter percent-encodes
                // both key and value.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        enqueue(request, callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, IUpdateHttpService.Callback callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callBack, new IllegalArgumentException("无效的地址:" + url));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Sent as an application/x-www-form-urlencoded body; values are turned into text
                // the same way as for GET.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(httpUrl).post(form.build()).build();
        enqueue(request, callBack);
    }

    /**
     * Shared by GET and POST: it reports exactly one onSuccess or one onError to callBack for each
     * request.
     */
    private void enqueue(Request request, final IUpdateHttpService.Callback callBack) {
        // okhttp3.Callback spelled out: the simple name is IUpdateHttpService.Callback here
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AndroidLog.error("版本检查请求失败", e);
                // Network failures and timeouts are reported to the callback as the original
                // IOException.
                postError(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 404 becomes an IOException with the text "HTTP
                        // 404", and onSuccess is not called.
                        postError(callBack, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on the OkHttp thread, because the response is closed
                    // in the finally before the posted Runnable runs; a missing body gives "".
                    final String body = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    // Reading the body can fail in mid-stream; that failure is reported like a
                    // network error.
                    AndroidLog.error("版本检查读取失败", e);
                    postError(callBack, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postError(final IUpdateHttpService.Callback callBack, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Even for a url rejected in asyncGet or asyncPost, onError runs later on the main
                // thread, after that method has returned.
                callBack.onError(throwable);
            }
        });
    }
}
