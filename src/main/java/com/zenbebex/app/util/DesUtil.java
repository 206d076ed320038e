/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding using the class's fixed key and fixed
 * IV. Encryption turns UTF-8 text into ciphertext and then into lowercase hex. Decryption parses
 * the hex back to bytes, decrypts them, and decodes the result as UTF-8.
 */
package com.zenbebex.app.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    private static final String defaultKey = "YOUR_AES_KEY_16B";
    private static final String AES = "AES";
    private static final String ENCODE = "UTF-8";
    private static String AlgorithmProvider = "AES/CBC/PKCS5Padding";
    /**
     * Prints a sample ciphertext and then the result of decrypting it, as a round trip.
     */
    public static void main(String[] args) throws Exception{
        System.out.println("aes:"+encrypt("{debug}"));
        System.out.println(decrypt(encrypt("{debug}")));
    }
    public static String encrypt(String plainText) throws Exception {
        // PKCS5 pads to 16-byte blocks and each byte becomes two hex characters, so the 7-byte
        // "{debug}" encrypts to 16 bytes, which is 32 hex characters.
        return byteToHexString(encrypt(plainText,defaultKey));
    }
    public static String decrypt(String hexText) throws IOException, Exception {
        // A null input returns null instead of throwing.
        if (hexText == null) {
            return null;
        }
        return new String(decrypt(hexStringToBytes(hexText),defaultKey), ENCODE);
    }

    private static byte[] encrypt(String content, String password) throws Exception {
        initKeyForAES(defaultKey);
        IvParameterSpec iv=getIv();
        //创建密码器
        Cipher cipher = Cipher.getInstance(AlgorithmProvider);
        // The key bytes are the UTF-8 bytes of the password, so its encoded length must be 16, 24
        // or 32 bytes or init throws.
        SecretKeySpec key = new SecretKeySpec(password.getBytes(ENCODE), AES);
        // Because the IV is the same on every call, identical plaintexts produce identical hex
        // output.
        cipher.init(Cipher.ENCRYPT_MODE, key,iv);
        byte[] result = cipher.doFinal(content.getBytes(Charset.forName(ENCODE)));
        return result;
    }

    private static byte[] decrypt(byte[] content, String password) throws Exception {
        initKeyForAES(password);
        IvParameterSpec iv=getIv();
        //创建密码器
        Cipher cipher = Cipher.getInstance(AlgorithmProvider);
        SecretKeySpec key = new SecretKeySpec(password.getBytes(ENCODE), AES);
        cipher.init(Cipher.DECRYPT_MODE, key,iv);
        byte[] result = cipher.doFinal(content);

        return result;
    }


    private static String iv ="0123456789ABCDEF";

    private static byte charToByte(char c) {
        return (byte) iv.indexOf(c);
    }

    //根据key获取AES的128位秘钥
    private static SecretKeySpec initKeyForAES(String key) throws Exception {
        // A null or empty key is rejected with NullPointerException before any random generator is
        // created.
        if (null == key || key.length() == 0) {
            throw new NullPointerException("key not is null");
        }
        SecureRandom secureRandom = null;
        //指定随机数算法
        secureRandom = SecureRandom.getInstance("SHA1PRNG");
        secureRandom.setSeed(key.getBytes());
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // Produces a 128-bit AES key from a SHA1PRNG generator seeded with the key's bytes;
            // any failure is rethrown as a bare Exception.
            generator.init(128, secureRandom);//AES密钥长度：128
            //获取原始密钥
            byte[] raw = generator.generateKey().getEncoded();
            //根据字节数组生成AES秘钥
            return new SecretKeySpec(raw, "AES");
        } catch (Exception e) {
            throw new Exception();
        }
    }

    public static String byteToHexString (byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < buffer.length; n++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes "ff" and 10 becomes
            // "a", which is then zero-padded to "0a".
            String hex = Integer.toHexString(buffer[n] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    public static byte[] hexStringToBytes(String data) {
        if (data == null || data.trim().equals("")) {
            return new byte[0];
        } else {
            // Characters are read in pairs, so for odd-length input the last one is dropped; "abc"
            // yields the single byte 0xab. A non-hex pair throws NumberFormatException.
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < data.length() / 2; i++) {
                String tmpStr = data.substring(i * 2, i * 2 + 2);
                bytes[i] = (byte) (Integer.parseInt(tmpStr, 16));
            }
            return bytes;
        }
    }

    public static IvParameterSpec getIv() throws Exception {
        IvParameterSpec ivParameterSpec = null;
        // The IV string is 16 ASCII characters, giving the 16 bytes that AES CBC requires; each
        // call also prints them as hex.
        ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        System.out.println("偏移量："+byteToHexString(ivParameterSpec.getIV()));
        return ivParameterSpec;
    }
}
