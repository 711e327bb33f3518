/*
 * Turns a string into the 32-character hex MD5 of its UTF-8 bytes.
 */
package com.ixnevo.yuwen.support.network;

import java.security.MessageDigest;

public class HashUtil {

    /**
     * The lower-case hex MD5 digest of the UTF-8 bytes.
     */
    public static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // Each byte gives exactly two hex digits, e.g. 0x0a gives 0a, so 16 digest bytes
                // always make 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
