package com.solvazo.common.util;

public class BitUtil {
    /**
     * The eight bits of b, bit 0 (the lowest) at index 0.
     */
    public static byte[] toBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((b >> i) & 1);
        }
        return bits;
    }
}
