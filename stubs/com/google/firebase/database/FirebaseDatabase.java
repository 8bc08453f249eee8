/*
 * Stands in for Firebase Realtime Database's FirebaseDatabase. The data lives in the backend
 * replacement (stubs/server, routes /rtdb/set and /rtdb/children) at the address of the system
 * property waggle.base_url, the one Constant.BASE_URL reads, so two app runs share a room.
 */
package com.google.firebase.database;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Writes go out one at a time, in the order they were made. */
    final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtdb-writer");
        t.setDaemon(true);
        return t;
    });

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** POSTs form fields (name, value, ...) to a route of the backend and returns the body. */
    String post(String route, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        String base = System.getProperty("waggle.base_url", "https://api.example");
        HttpURLConnection c = (HttpURLConnection) new URL(base + route).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
                return new String(bos.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }
}
