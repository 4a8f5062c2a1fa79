/*
 * Handles RSA key pairs and block-wise encryption. initKey makes a 1024-bit pair in a map under
 * two fixed names, and getPublicKey and getPrivateKey turn the map entries into Base64 text.
 * RSAEncode and RSADecode rebuild a key from that text, then call doFinal to cut the input into
 * blocks that each fit one RSA operation. Errors come out as RuntimeException.
 */
package com.alverio.tool;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding. Keys travel as Base64 of their X.509 (public) or PKCS#8 (private)
 * encoding, cipher text as Base64 of the concatenated blocks; all Base64 is on one line.
 */
public class RsaUtil {

    /**
     * The key factory and generator use plain RSA; CIPHER adds ECB mode and PKCS#1 padding.
     */
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /**
     * 1024 bits is a 128-byte modulus, so each cipher block is 128 bytes and each plain block at
     * most 117.
     */
    private static final int KEY_SIZE = 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Generates a new random pair on each call; the map keys are PUBLIC_KEY and PRIVATE_KEY.
     */
    public static Map<String, Object> initKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        generator.initialize(KEY_SIZE);
        KeyPair keyPair = generator.generateKeyPair();
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY, keyPair.getPublic());
        keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
        return keyMap;
    }

    public static String getPublicKey(Map<String, Object> keyMap) {
        // A map not made by initKey throws NullPointerException or ClassCastException here.
        return encode(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
    }

    public static String getPrivateKey(Map<String, Object> keyMap) {
        return encode(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
    }

    /**
     * Encrypts the UTF-8 text with the Base64 public key, in blocks of (key bytes - 11).
     */
    public static String RSAEncode(String publicKey, String data) {
        try {
            Key key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decode(publicKey)));
            // PKCS#1 v1.5 padding takes 11 bytes per block. A 300-byte text goes in 117, 117 and
            // 66 byte blocks and comes out as 3 × 128 = 384 bytes.
            return encode(doFinal(key, Cipher.ENCRYPT_MODE, data.getBytes(UTF8), blockSize(key) - 11));
        } catch (Exception e) {
            // Wraps bad keys, bad Base64 and cipher errors alike, so callers cannot tell them
            // apart by type.
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts Base64 cipher text, block by block, with the Base64 private key.
     */
    public static String RSADecode(String privateKey, String data) {
        try {
            Key key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey)));
            // Cipher text is cut at whole modulus sizes, so its length must be a multiple of 128
            // for a 1024-bit key.
            return new String(doFinal(key, Cipher.DECRYPT_MODE, decode(data), blockSize(key)), UTF8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int blockSize(Key key) {
        // Rounds bits up to whole bytes: 1024 bits gives 128 bytes.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(Key key, int mode, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last block takes what remains; an empty input runs no block and gives empty output.
        for (int offset = 0; offset < input.length; offset += block) {
            // Cipher resets after each doFinal, so one instance serves every block.
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

    private static String encode(byte[] bytes) {
        // NO_WRAP puts all output on one line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
