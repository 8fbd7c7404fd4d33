/*
 * Generates DES keys as Base64 text, and encrypts or decrypts with DES/CBC/PKCS5Padding using
 * unwrapped Base64 ciphertext. Each encrypt or decrypt call builds a fresh Cipher through
 * createCipher, so calls share no state, and failures surface as DesException.
 */
package com.melvelia.util.crypto;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil
{
    public static String generateKey() throws DesException
    {
        try
        {
            return generateKeyFromSeed(null);
        }
        catch (Exception e)
        {
            throw new DesException("Error des2 key!", e);
        }
    }

    /**
     * A non-null seed is Base64-decoded and used to seed SecureRandom; null uses default seeding.
     * The 8-byte encoded key comes back as 12 Base64 characters.
     */
    public static String generateKeyFromSeed(String seedBase64)
            throws NoSuchAlgorithmException
    {
        SecureRandom rand;
        if (seedBase64 != null)
        {
            byte[] seed = Base64.decode(seedBase64, Base64.NO_WRAP);
            rand = new SecureRandom(seed);
        }
        else
        {
            rand = new SecureRandom();
        }
        KeyGenerator kgen = KeyGenerator.getInstance("DES");

        kgen.init(rand);

        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();

        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    /**
     * DES/CBC/PKCS5Padding with the first 8 bytes of the key and a fixed IV, for either mode.
     */
    private static Cipher createCipher(String key, int mode) throws Exception
    {
        // The key text is turned into bytes with the platform default charset. Fewer than 8 bytes
        // makes DESKeySpec throw, and a 12-character key from generateKey contributes only its
        // first 8 characters.
        DESKeySpec dks = new DESKeySpec(key.getBytes());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        cipher.init(mode, secretKey, new IvParameterSpec(
                "59395179".getBytes()));
        return cipher;
    }

    public static String encrypt(String key, String message)
            throws DesException
    {
        // The message is encoded with the default charset, and decrypt rebuilds the string with
        // that same charset.
        return encryptBytes(key, message.getBytes());
    }

    public static String encryptBytes(String key, byte[] bytes)
            throws DesException
    {
        try
        {

            Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);

            byte[] cipherData = cipher.doFinal(bytes);

            return Base64.encodeToString(cipherData, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            throw new DesException("Error des2 encode!", e);
        }
    }

    public static String decrypt(String key, String encrypted)
            throws DesException
    {
        try
        {
            Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);

            // A wrong key or altered input usually fails the padding check in doFinal and ends as
            // DesException.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)));
        }
        catch (Exception e)
        {
            throw new DesException("Error des2 decode!", e);
        }
    }
}
