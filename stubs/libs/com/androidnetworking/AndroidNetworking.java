/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves here:
 * only the members the app calls, doing real HTTP on OkHttp. When the JVM property server.url
 * is set, each request goes to that host instead, keeping its path and query.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.net.URL;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static final OkHttpClient client = new OkHttpClient();

    public static void initialize(Context context) {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The URL a request really goes to: server.url's scheme, host and port, with the path and query kept. */
    public static String target(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) return url;
        try {
            return server + new URL(url).getFile();
        } catch (Exception e) {
            return url;
        }
    }
}
