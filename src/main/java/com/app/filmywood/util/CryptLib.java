package com.app.filmywood.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's film links: Base64 of a random 16-byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text, under the SHA-256 digest of the key.
 */
public class CryptLib {

    /**
     * A Cipher is not safe to share between threads, so use one CryptLib per thread.
     */
    private final Cipher cipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String decryptCipherTextWithRandomIV(String cipherText, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        // SHA-256 always gives 32 bytes, so a key of any length becomes an AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The first 16 bytes are the IV. For example, 48 decoded bytes are a 16-byte IV followed
        // by 32 bytes of cipher text.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, "AES"), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
        // A wrong key or damaged text makes doFinal throw a GeneralSecurityException rather than
        // return text.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
