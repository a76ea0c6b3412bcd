package com.solvazo.common.util;

public class ByteUtils {
    /**
     * Reads the first length bytes of src, high byte first.
     */
    public static short bytesToShort(byte[] src, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (src[i] & 0xff);
        }
        return (short) value;
    }
}
