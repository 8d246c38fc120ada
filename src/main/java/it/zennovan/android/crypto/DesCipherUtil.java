/*
 * Provides triple-DES encryption of one or more blocks, using a key built through DESedeKeySpec
 * and SecretKeyFactory. It also offers single-shot encryption of a value under a raw
 * SecretKeySpec, optionally Base64-encoded. encryptBlock is a one-element front end to
 * encryptBlocks that supplies the shared iv field, which ScpSessionHelper also reads directly as
 * its starting chaining value. Before logging intermediate hex values, each encrypting method
 * builds its own LogConfig from the caller's.
 */
package it.zennovan.android.crypto;

import android.util.Base64;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipherUtil {
	
	/**
	 * Fixed 8-byte IV, one DES block, built from the byte 0x00 and shared by encryptBlock and by
	 * every CBC and MAC step in ScpSessionHelper.
	 */
	public static final byte[] iv = CommonTools.fillBytes((byte)0x00, 8);

	/**
	 * Wraps the value in a one-row array so encryptBlocks does the work, then returns row 0; e.g.
	 * a 16-byte block under DESede/CBC/NoPadding comes back as 16 bytes.
	 */
	public static byte[] encryptBlock( LogConfig logConfig, String cipher, String mode, byte[] DAValue, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[][] aux = {DAValue};
        return encryptBlocks( logConfig, cipher, mode, aux, key, iv)[0];
    }
	
    public static byte[][] encryptBlocks( LogConfig logConfig, String cypher, String mode, byte[][] DAValues, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		LogConfig logConfigLocal = new LogConfig( logConfig.getContext(), logConfig.getLevel(), logConfig.getTag());
		Logger.verbose(logConfigLocal, "AndroidCommonTools", "key length: "+key.length);
		byte[][] enciphered = new byte[DAValues.length][];
		Cipher c = Cipher.getInstance(mode);
		// DESedeKeySpec uses the first 24 bytes of key and throws InvalidKeyException when fewer
		// are given, which is why ScpSessionHelper extends its 16-byte keys to 24 before calling.
		DESedeKeySpec ks = new DESedeKeySpec(key);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(cypher);

		SecretKey k = skf.generateSecret(ks);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		for (int i = 0; i < DAValues.length; i++) {
			byte[] DA = DAValues[i];
			Logger.verbose(logConfigLocal, "AndroidCommonTools", "toCipher[" + i + "]: "+CommonTools.bytesToHex(DA));
			// The cipher is re-initialised for every entry, so each value starts again from the
			// same IV instead of chaining on from the previous value; ECB transformations take no
			// IV, hence the substring test on the mode.
			if (mode.contains("ECB"))
				c.init(Cipher.ENCRYPT_MODE, k);
			 else 
				 c.init(Cipher.ENCRYPT_MODE, k, ivSpec);
			 
			 // With a NoPadding transformation the value length must be a multiple of 8, or
			 // doFinal throws IllegalBlockSizeException.
			 enciphered[i] = c.doFinal(DA);

			Logger.verbose(logConfigLocal, "AndroidCommonTools", "ciphered[" + i + "]: "+CommonTools.bytesToHex(enciphered[i]));
			}
		return enciphered;
	}

    public static byte[] encryptValue(LogConfig logConfig, String cipher, byte[] plainText, byte[] keyB, boolean useBase64Encoding) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //create key 
        Key key = createKey(cipher, keyB);

        //do encryption
        // We need a Cipher object to do the encryption.  
        Cipher c = Cipher.getInstance(cipher);
        c.init(Cipher.ENCRYPT_MODE, key);
        // Encrypt the value 
        byte[] encValue = c.doFinal(plainText);
    	LogConfig logConfigLocal = new LogConfig( logConfig.getContext(), logConfig.getLevel(), logConfig.getTag());
        Logger.verbose(logConfigLocal, "AndroidCommonTools", "encValue length: "+encValue.length);
		// When requested, Base64 bytes replace the raw ciphertext in the returned array.
		if(useBase64Encoding){
			encValue = Base64.encode(encValue, Base64.DEFAULT);
			Logger.verbose(logConfigLocal, "AndroidCommonTools", "encryptedValue "+encValue.toString());
		}
        return encValue;
    }
    
    /**
     * Technically this method does not know what cipher you are using. It
     * simply get the bytes of the keyReference and makes a key object out of
     * it.
     *
     * @param cipher
     * @param keyBytes
     * @return
     */
    private static Key createKey(String cipher, byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, cipher);
    }
}
