/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 uppercase hex
 * characters. A null input is hashed as the text "null".
 */
package com.norvavel.archcollege.model.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class Md5Utils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Md5Utils() {
    }

    /**
     * 字符串（UTF-8）的 MD5，大写十六进制
     */
    public static String upperHexDigest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask removes sign extension: byte 0xA5 (-91) shifted right by 4 is -6, and
                // -6 & 0x0F is 10, giving 'A'; the low nibble gives '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Returned when the platform has no MD5 provider.
            return "";
        }
    }
}
