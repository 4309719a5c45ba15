package com.dorvalia.desktopwidgets.http.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HttpSignUtilTest {

    /**
     * The weather server's rule: appKey and timestamp are added, and sign is the MD5 of all the
     * other parameters sorted by name, then the secret; timestamp is in seconds. Signing again replaces the old sign.
     */
    @Test
    public void signsInPlaceOverSortedParametersAndSecret() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("q", "45.75,126.63");
        params.put("details", "false");
        params.put("sign", "stale");
        assertSame(params, HttpSignUtil.setAppSign(params));
        assertEquals(md5("appKey=desktopwidgets&details=false&q=45.75,126.63&timestamp=" + params.get("timestamp")
                + "&secret=dw-weather-2020"), params.get("sign"));
        assertEquals(5, params.size());
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(params.get("timestamp")), 5);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
