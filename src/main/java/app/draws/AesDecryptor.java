package app.draws;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes an encoded locker file (.pbl). The file holds Base64 text of a 16-byte IV followed by
 * the AES-128/CBC/PKCS5 ciphertext of the UTF-8 bond text. The key is the first 16 bytes of the
 * SHA-256 of the format name "pbl".
 */
public class AesDecryptor {
    private static final String FORMAT_NAME = "pbl";

    public static String decryptAes(String encoded) throws GeneralSecurityException {
        byte[] data = Base64.decode(encoded.trim(), Base64.DEFAULT);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(FORMAT_NAME.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
