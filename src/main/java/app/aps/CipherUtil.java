package app.aps;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key made from the key bytes (their SHA-256) and a 16-byte iv. encrypt gives the
 * Base64 text of the result as bytes, so it can be kept as text; decrypt takes that back.
 */
public final class CipherUtil {
    public static byte[] encrypt(byte[] key, byte[] input, byte[] iv) throws Exception {
        return Base64.encode(cipher(javax.crypto.Cipher.ENCRYPT_MODE, key, iv).doFinal(input), Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] key, byte[] data, byte[] iv) throws Exception {
        return cipher(javax.crypto.Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    private static javax.crypto.Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
