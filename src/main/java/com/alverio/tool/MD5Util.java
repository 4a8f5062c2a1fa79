/*
 * Gives MD5 as lower-case hex, either of a string's UTF-8 bytes or of a file read in 8 KB chunks.
 * Both take a new MessageDigest from newDigest and pass the 16-byte result through toHex, which
 * writes each byte as two characters.
 */
package com.alverio.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Util {

    /**
     * Index n, from 0 to 15, gives the hex digit for n.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of str.
     */
    public static String md5sumStr(String str) {
        MessageDigest digest = newDigest();
        // A null str throws NullPointerException here.
        return toHex(digest.digest(str.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // A new digest for each call, since MessageDigest keeps state between updates.
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // digest() both finishes and resets the hash.
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error, including a missing file, gives null and not an exception.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns a missing MD5 provider into an unchecked error, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits the shift brings in: byte 0xAB is -85, which shifts to
            // -6, and -6 masked with 0x0f gives 10, which is 'a'. The low nibble 0x0B gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
