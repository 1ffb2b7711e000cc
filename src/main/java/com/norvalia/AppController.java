/*
 * Creates one shared AppController and, on first use, one started RequestQueue with no cache whose
 * HurlStack passes every request URL through serverUrl; addToRequestQueue tags a request and
 * queues it there.
 */
package com.norvalia;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.net.URL;

/**
 * The one Volley queue of the app. Where the system property server.url is set, each request
 * goes to that server, keeping its path and query.
 */
public class AppController {
    private static AppController instance;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        if (instance == null) instance = new AppController();
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(AppController::serverUrl)));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    static String serverUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty()) return url;
        try {
            // server.url replaces the scheme, host and port, and getFile keeps the path and query,
            // such as /svc/List?id=7; a URL that fails to parse is sent unchanged.
            return server + new URL(url).getFile();
        } catch (Exception e) {
            return url;
        }
    }
}
