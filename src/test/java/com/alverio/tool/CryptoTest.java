/*
 * Checks the RsaUtil helpers as LoginTask uses them and the MD5Util helpers. The RSA test
 * round-trips a token longer than one block. It then decrypts RsaUtil output with the standard JCE
 * cipher, which pins the key format to PKCS#8 and the cipher text to PKCS#1 blocks. The MD5 test
 * pins the lower-case hex form and matches the file digest against the string digest.
 */
package com.alverio.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/** The key exchange of LoginTask.login and the sign of SignValueManager. */
public class CryptoTest {
    @Test
    public void loginKeysEncryptAndDecryptAsLoginTaskUsesThem() throws Exception {
        Map<String, Object> keys = RsaUtil.initKey();
        String publicKey = RsaUtil.getPublicKey(keys);
        String privateKey = RsaUtil.getPrivateKey(keys);
        // a visit token longer than one 1024-bit block (117 bytes)
        StringBuilder token = new StringBuilder("令牌-");
        while (token.length() < 300) token.append("0123456789abcdef");
        String cipher = RsaUtil.RSAEncode(publicKey, token.toString());
        // The Base64 keys and cipher text must not be wrapped into lines.
        assertFalse(cipher.contains("\n") || publicKey.contains("\n") || privateKey.contains("\n"));
        assertEquals(token.toString(), RsaUtil.RSADecode(privateKey, cipher));

        // the other side reads the key as PKCS#8 and the text as PKCS#1 blocks
        Cipher jce = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        jce.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(android.util.Base64.decode(privateKey, 0))));
        // A short text fits in one block, so its decoded bytes decrypt in a single doFinal.
        byte[] first = android.util.Base64.decode(RsaUtil.RSAEncode(publicKey, "13800138000"), 0);
        assertEquals("13800138000", new String(jce.doFinal(first), "UTF-8"));
    }

    @Test
    public void signIsLowerCaseHexMd5() throws Exception {
        // The known MD5 of "abc" checks that the digest is 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5sumStr("a" + "bc"));
        File file = File.createTempFile("md5", ".apk");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        // The same three bytes written to a file must give the same digest as the string.
        assertEquals(MD5Util.md5sumStr("abc"), MD5Util.getFileMD5(file));
    }
}
