// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: sends a request as an HTTP GET with its parameters.
package com.talnero.easysdk.network.http;

import android.net.Uri;

import com.talnero.easysdk.base.core.utils.FileHasher;
import com.talnero.easysdk.data.request.PreloadRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class RequestExecutor {
    private final PreloadRequest request;

    private RequestExecutor(PreloadRequest request) {
        this.request = request;
    }

    public static RequestExecutor create(PreloadRequest request) {
        return new RequestExecutor(request);
    }

    /** The response body, or null when the request fails. */
    public String execute() {
        HttpURLConnection connection = null;
        try {
            Uri.Builder builder = Uri.parse(request.getUrl()).buildUpon();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileHasher.readStream(connection.getInputStream(), true);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
