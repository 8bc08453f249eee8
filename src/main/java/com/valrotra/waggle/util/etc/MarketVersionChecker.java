package com.valrotra.waggle.util.etc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketVersionChecker {
    /**
     * The store page's address without the package name. The system property points it at
     * another store page (a test server); the store itself is the default.
     */
    static String storeUrl() {
        return System.getProperty("waggle.store_url", "https://play.google.com/store/apps/details?id=");
    }

    /**
     * The version text sits in the page as <div itemprop="softwareVersion">VERSION</div>.
     */
    private static final Pattern SOFTWARE_VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]*)<");

    /**
     * 스토어에 등록된 버전명 가져오기
     */
    public static String getMarketVersion(String packageName) {
        // MainActivity calls this outside any try on its own thread, so nothing may escape: every
        // failure (no network, no page, no version on the page) gives null.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(storeUrl() + packageName).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            Matcher matcher = SOFTWARE_VERSION.matcher(out.toString("UTF-8"));
            if (matcher.find()) {
                String version = matcher.group(1).trim();
                return version.isEmpty() ? null : version;
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
