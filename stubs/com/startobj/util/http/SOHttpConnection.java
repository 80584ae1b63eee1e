package com.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the startobj utility library: a POST off the main thread, answered on the main
 * thread.
 */
public class SOHttpConnection {

    public static void post(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable answer;
            try {
                final String body = send(params);
                final String[] parsed = SOJsonMapper.fromJson(body);
                answer = () -> {
                    if ("0".equals(parsed[2])) {
                        callback.onSuccess(body);
                    } else {
                        callback.onCodeError(new SOCallBack.CodeErrorException(parsed[2], parsed[0]));
                    }
                };
            } catch (final Exception e) {
                answer = () -> callback.onHttpError(e, false);
            }
            final Runnable result = answer;
            main.post(() -> {
                result.run();
                callback.onFinished();
            });
        }).start();
    }

    private static String send(SORequestParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setDoOutput(true);
            String body = params.getParamsStr();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + params.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
