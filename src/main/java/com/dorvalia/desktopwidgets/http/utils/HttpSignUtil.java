package com.dorvalia.desktopwidgets.http.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the parameters of a call to the weather server: it adds appKey and timestamp (seconds),
 * then sign, the MD5 in lower-case hex of "k1=v1&k2=v2...&secret=SECRET" over all parameters
 * sorted by name.
 */
public class HttpSignUtil {

    private static final String APP_KEY = "desktopwidgets";
    private static final String SECRET = "dw-weather-2020";

    /**
     * Signs params in place and returns them.
     */
    public static Map<String, String> setAppSign(Map<String, String> params) {
        params.remove("sign");
        params.put("appKey", APP_KEY);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("secret=").append(SECRET);
        params.put("sign", md5(text.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
