package com.solvazo.core.util.text;

import java.nio.charset.StandardCharsets;

public class ByteUtil {
    /**
     * The text's bytes in UTF-8, the form the SSID and password are sent in.
     */
    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
