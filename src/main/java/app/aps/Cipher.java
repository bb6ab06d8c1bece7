/*
 * A single step that maps one byte array to another.
 */
package app.aps;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One step that turns bytes into other bytes (encrypts or wraps them).
 */
public interface Cipher {
    /**
     * The declared checked exceptions cover certificate, key, padding and I/O failures, so every
     * caller must handle or rethrow all of them.
     */
    byte[] transform(byte[] data) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
}
