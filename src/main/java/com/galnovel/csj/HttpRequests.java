/*
 * Sends backend requests, each on a new thread, with config's appkey and token appended as the
 * query. A reply body, or on failure a JSON object whose msg holds the exception text, comes back
 * as a Message to the caller's Handler and is handled on that Handler's thread. request only
 * queues a GET whose reply is discarded, and runPending sends the whole queue.
 */
package com.galnovel.csj;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galnovel.csj.ad.activity.SplashActivity;
import com.galnovel2.config.config;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台请求：子线程发送，带 appkey 与 token；回复以 Message(what, body) 交给 handler，失败时 what 为 MSG_FAIL
 */
public class HttpRequests {
    private static final List<String> pending = new ArrayList<>();

    public static void get(String url, Handler handler, int what) {
        send(url, null, handler, what);
    }

    public static void post(String url, JSONObject body, Handler handler, int what) {
        // A null body throws NullPointerException here, on the calling thread, before any thread
        // starts.
        send(url, body.toString(), handler, what);
    }

    public static void request(String url) {
        pending.add(url);
    }

    /**
     * Each queued URL goes out with no handler, so its reply or failure is dropped; duplicates are
     * sent once per entry.
     */
    public static void runPending() {
        for (String url : pending) {
            send(url, null, null, 0);
        }
        pending.clear();
    }

    private static void send(String url, String body, Handler handler, int what) {
        // Built before the thread starts, so the appkey and token current at the call are sent; a
        // url that already has a query would get a second ?.
        String query = "?appkey=" + Uri.encode(config.appkey) + "&token=" + Uri.encode(config.token);
        new Thread(() -> {
            Message msg;
            try {
                msg = Message.obtain(handler, what, fetch(url + query, body));
            } catch (IOException e) {
                // quote keeps the fallback valid JSON, e.g. {"msg":"java.io.IOException: HTTP
                // 400"} for a 400 reply.
                msg = Message.obtain(handler, SplashActivity.MSG_FAIL, "{\"msg\":" + JSONObject.quote(e.toString()) + "}");
            }
            if (handler != null)
                handler.sendMessage(msg);
        }).start();
    }

    /**
     * A non-null body makes HttpURLConnection send a POST; any status of 400 or more becomes an
     * IOException, and so a MSG_FAIL message.
     */
    private static String fetch(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        if (connection.getResponseCode() >= 400)
            throw new IOException("HTTP " + connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read())
            reply.write(b);
        in.close();
        return reply.toString("UTF-8");
    }
}
