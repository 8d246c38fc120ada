/*
 * Runs the host side of a smart-card secure-channel handshake, then protects later commands.
 * buildChallenge puts a random 8-byte host challenge into a command template. deriveSessionKeys
 * takes that challenge and the card's reply, derives ENC, MAC and DEK session keys from three
 * master keys, checks the card cryptogram and builds a MAC'd external-authentication APDU.
 * wrapCommand uses a previous MAC value together with the MAC and ENC session keys to encrypt a
 * command's data and append a new MAC. computeRetailMac is the shared MAC routine: single DES over
 * the leading blocks, then triple DES on the last block.
 */
package it.zennovan.android.crypto2;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;
import it.zennovan.android.crypto.DesCipherUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ScpSessionHelper { 
	
	
	private static final byte[] header = {0,(byte) 0xA4, 0x04, 0};
	/**
	 * Command header with Lc 0x08, the host cryptogram length; Lc becomes 0x10 once the 8-byte MAC
	 * is added.
	 */
	private static final byte[] prefix = {(byte)0x84, (byte)0x82, 0x03, 0, 0x08};
	/**
	 * Padding source: 0x80 then zeros. Padding always adds 1 to 8 bytes, so at most this whole
	 * array is copied.
	 */
	private static final byte[] padding = {(byte) 0x80,0,0,0,0,0,0,0};
	/**
	 * Shared by every buildChallenge call, which overwrites byte 2 with the chosen key value
	 * before copying it.
	 */
	public static byte[] template = {(byte) 0x80, 0x50, 0, 0, 8 } ;
	
	
	/**
	 * Method used to build a custom APDU for the operations of mutual authentication for the GP operations between host and card
	 * 
	 * @param selectedKey key to be used for authentication: Master key, session key, etc...
	 * @return Apdu to be sent to the card
	 */
	public  static byte[] buildChallenge(byte selectedKey){
		
		
		template[2] = selectedKey;
		byte[] ret = null;
		byte[] hostChallenge ;
		hostChallenge = new byte[8];
		
		SecureRandom r = new SecureRandom();
		r.nextBytes(hostChallenge);
		// The host challenge is kept only as the last 8 bytes of the returned command, so the
		// caller must take it from there for deriveSessionKeys.
		ret = CommonTools.concatenate(template, hostChallenge);
		
		return ret;
		
	}
	
	public static byte[][] deriveSessionKeys (LogConfig logConfig, byte[][] masterKeys, byte[] hostChallenge, byte[] cardResponse){
		
		byte[][] keys = new byte[5][];
		byte[] externalAuthenticationApdu = new byte[5+8+8];
		
		
		
		byte[] diversificationData;
		// cardResponse must hold at least 28 bytes: sequence counter at 12-13, card challenge at
		// 14-19 and card cryptogram at 20-27.
		byte[] cardSequence = CommonTools.copyRange( cardResponse, 12, 2);
		byte[] cardChallenge = CommonTools.copyRange( cardResponse, 14, 6);
		byte[] cardCryptogram = CommonTools.copyRange( cardResponse, 20, 8);
		byte[] EncMasterKey = masterKeys[0];
		byte[] MacMasterKey = masterKeys[1];
		byte[] DekMasterKey = masterKeys[2];

		Logger.debug(logConfig, "AndroidCommonTools", "HostChallenge: "+CommonTools.bytesToHex( hostChallenge));
		Logger.debug(logConfig, "AndroidCommonTools", "CardChallenge: "+CommonTools.bytesToHex( cardChallenge));
		Logger.debug(logConfig, "AndroidCommonTools", "Card Calculated Card Cryptogram: "+CommonTools.bytesToHex( cardCryptogram));
		
		
		// cardAuthBlock is host challenge, sequence counter, card challenge, then padding at
		// 16-23; hostAuthBlock swaps the two 8-byte halves. Both layouts assume an 8-byte
		// hostChallenge, which makes each block exactly three DES blocks.
		byte[] cardAuthBlock = new byte[24];
		System.arraycopy( hostChallenge, 0, cardAuthBlock, 0, hostChallenge.length);
		System.arraycopy(cardSequence, 0, cardAuthBlock, 8, cardSequence.length);
		System.arraycopy(cardChallenge, 0, cardAuthBlock, 2+8, cardChallenge.length);
		System.arraycopy( padding, 0, cardAuthBlock, 16, padding.length);
		
		byte[] hostAuthBlock = new byte[24];
		System.arraycopy(cardSequence, 0, hostAuthBlock, 0, cardSequence.length);
		System.arraycopy(cardChallenge, 0, hostAuthBlock, 2, cardChallenge.length);
		System.arraycopy( hostChallenge, 0, hostAuthBlock, 8, hostChallenge.length);
		System.arraycopy( padding, 0, hostAuthBlock, 16, padding.length);
		
		
		
		// Only bytes 0-3 are set and the rest stay zero. Byte 1 is switched per key (0x82 ENC,
		// 0x01 MAC, 0x81 DEK) on this one array, so the three derivations must run in this order.
		diversificationData = new byte[16];
		
		diversificationData[0] = (byte) 0x01;
		diversificationData[1] = (byte) 0x82;
		diversificationData[2] = cardSequence[0];
		diversificationData[3] = cardSequence[1];
		
		Logger.debug(logConfig, "AndroidCommonTools", "Derivation Data is "+CommonTools.bytesToHex(diversificationData));
		Logger.debug(logConfig, "AndroidCommonTools", "Host Cryptogram Data (to encrypt) "+CommonTools.bytesToHex(hostAuthBlock));
		Logger.debug(logConfig, "AndroidCommonTools", "Card Cryptogram Data (to encrypt for verification) "+CommonTools.bytesToHex(cardAuthBlock));

		try {
			
			// Turns a 16-byte key K1K2 into the 24-byte K1K2K1 that DESedeKeySpec needs: 16 bytes
			// plus the first 8 gives 24.
			EncMasterKey = CommonTools.concatenate( EncMasterKey, CommonTools.copyRange(EncMasterKey, 0, EncMasterKey.length / 2));
			MacMasterKey = CommonTools.concatenate( MacMasterKey, CommonTools.copyRange( MacMasterKey, 0, MacMasterKey.length / 2));
			DekMasterKey = CommonTools.concatenate( DekMasterKey, CommonTools.copyRange( DekMasterKey, 0, DekMasterKey.length / 2));

			/*Calcolo della sessione ENC Key*/
			byte[] encryptedData = DesCipherUtil.encryptBlock( logConfig, "DESede", "DESede/CBC/NoPadding", diversificationData, EncMasterKey);
			// The 16-byte diversification block encrypts to 16 bytes, which are then extended to
			// 24 in the same way as the master keys.
			byte[] encSessionKey = CommonTools.concatenate( encryptedData, CommonTools.copyRange(encryptedData, 0, encryptedData.length / 2));
			
			Logger.info(logConfig, "AndroidCommonTools", "The Current session ENC key has been derived");
			
			/*Calcolo della sessione MAC Key*/
			diversificationData[1] = 0x01;


			encryptedData = DesCipherUtil.encryptBlock( logConfig, "DESede", "DESede/CBC/NoPadding", diversificationData, MacMasterKey);

			byte[] macSessionKey = CommonTools.concatenate( encryptedData, CommonTools.copyRange(encryptedData, 0, encryptedData.length / 2));
			
			Logger.info(logConfig, "AndroidCommonTools", "The Current session MAC key has been derived");
			
			diversificationData[1]= (byte) 0x81;
			
			/*Calcolo della sessione DEK Key*/
			encryptedData = DesCipherUtil.encryptBlock( logConfig, "DESede", "DESede/CBC/NoPadding", diversificationData, DekMasterKey);
			byte[] dekSessionKey = CommonTools.concatenate( encryptedData, CommonTools.copyRange( encryptedData, 0, encryptedData.length / 2));
			Logger.info(logConfig, "AndroidCommonTools", "The Current session DEK key has been derived");
			
			byte[] toEnc = encSessionKey; // Key ENC 

			// Encrypting card
			byte[] encryptedCardKey = DesCipherUtil.encryptBlock( logConfig, "DESede", "DESede/CBC/NoPadding", cardAuthBlock, toEnc);
			// The last 8 bytes of the CBC output over the 24-byte block must equal the card's
			// cryptogram. A mismatch throws inside the try, so the catch below logs it and every
			// entry of keys stays null.
			if (!MessageDigest.isEqual(CommonTools.copyRange(encryptedCardKey, encryptedCardKey.length - 8, 8), cardCryptogram)) {
				throw new SecurityException("Card cryptogram does not match");
			}
			//Encrypting host
			byte[] encryptedHostKey = DesCipherUtil.encryptBlock( logConfig, "DESede", "DESede/CBC/NoPadding", hostAuthBlock, toEnc);
			
			Logger.info(logConfig, "AndroidCommonTools", "Encrypted CardCryptoGram is " + CommonTools.bytesToHex(encryptedCardKey));
			Logger.info(logConfig, "AndroidCommonTools", "Encrypted HostCryptoGram is " + CommonTools.bytesToHex(encryptedHostKey));
			
			// Costruzione dell'APDU di autehtnication esterna
			byte[] partial = new byte[5+8];
			System.arraycopy(prefix, 0, partial, 0, 5);
			System.arraycopy(encryptedHostKey, encryptedHostKey.length-8, partial, 5, 8);
			// partial is the 5-byte header plus the host cryptogram, 13 bytes. It pads to 16 bytes
			// and is MACed with Lc taken as 0x10, matching the Lc written into the APDU below.
			byte[] authKey = computeRetailMac( macSessionKey, DesCipherUtil.iv, partial );
			
			System.arraycopy(partial, 0, externalAuthenticationApdu, 0, partial.length);
			externalAuthenticationApdu[4] = (byte) 0x10;
			System.arraycopy(authKey, 0, externalAuthenticationApdu, partial.length, 8);
			
			
			// Result layout: 0 is the 21-byte APDU, 1 is its 8-byte MAC, 2 to 4 are the 24-byte
			// MAC, ENC and DEK session keys.
			keys[0] = externalAuthenticationApdu;
			keys[1] = authKey;
			keys[2] = macSessionKey;
			keys[3] = encSessionKey;
			keys[4] = dekSessionKey;
			
		} catch (Exception e) {
			Logger.logException(logConfig, "AndroidCommonTools", "Error calculating External Authentication APDU", e);
		}
		
		return keys;
	}
	
	public static byte[] wrapCommand (LogConfig logConfig, byte[] IV, byte[] macKey, byte[] encKey, byte[] apdu){
		
		byte[] ret = IV;
		byte[] append, endFirst, encrypted;
		int i, padLength, appendLength;
		
		// Adjust CLA
		apdu[0] |= 4;
		try {
			Cipher cipher;
	        cipher = Cipher.getInstance("DES/CBC/NoPadding", "BC");
	        // Encrypts the previous MAC with single DES under the first 8 MAC-key bytes to give
	        // this command's chaining value. If this step throws, ret keeps IV, and those bytes
	        // end up as the trailing 8 bytes.
	        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(macKey, 0 ,8 , "DES"), new IvParameterSpec(DesCipherUtil.iv));
	        endFirst = cipher.doFinal(ret);			
	        ret = computeRetailMac(macKey, endFirst, apdu);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}

		// apdu must carry Lc at index 4, read unsigned, followed by Lc data bytes from index 5.
		appendLength = (apdu[4]&0xFF) + 8 ;
		
		append = new byte[(apdu[4]&0xFF)];
		System.arraycopy(apdu, 5, append, 0, (apdu[4]&0xFF));
		
		/* ISO/IEC 9797-1 padding method 2 */
		padLength =1;
		// Rounds data length plus the mandatory 0x80 byte up to a multiple of 8: Lc 5 gives i 8
		// and padLength 3, while Lc 8 gives i 16 and padLength 8.
		i=append.length+1;
		while ((i%8)!=0) {
			i++;
			padLength++;				
		}
		endFirst = new byte[i];
		System.arraycopy(append, 0, endFirst, 0, append.length);
		System.arraycopy(padding, 0, endFirst, append.length, endFirst.length-append.length );

		Logger.debug(logConfig, "AndroidCommonTools", "toEnc: "+CommonTools.bytesToHex(endFirst));
		
		encrypted = endFirst;
		try {
			// encKey is used whole as a DESede key, so it must be 24 bytes, like the ENC session
			// key from deriveSessionKeys.
			SecretKeySpec secretKey = new SecretKeySpec(encKey, "DESede");
			IvParameterSpec iv= new IvParameterSpec(DesCipherUtil.iv);
	        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding", "BC");
	        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		
		
			encrypted = cipher.doFinal(endFirst);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Error encrypting command data", e);
		}
		
		// The output is 4 header bytes, the new Lc, i encrypted bytes and the 8-byte MAC. For Lc 5
		// the new Lc is 5+8+3 = 16 and the total length is 21. The Lc sum is cast to byte, so
		// totals above 255 wrap.
		endFirst = new byte[i + 5 + 8 ];
		System.arraycopy( apdu, 0, endFirst, 0, 4);
		// new Lc = data length + padding + 8-byte MAC
		endFirst[4] = (byte) ((byte)appendLength + (byte)padLength) ;
		
		System.arraycopy( encrypted, 0, endFirst, 5, i);
		
		appendLength = endFirst.length - 8 ;
		System.arraycopy( ret, 0, endFirst, appendLength, 8);
		ret = endFirst;
		
		
		return ret;
		
	}


	/**
	 * Metodo utilizzato per il calcolo dello Retail-MAC
	 */
	private static byte[] computeRetailMac(byte[] key, byte[] iv, byte[] dataToMac) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
        byte[] ciphered;
        int p=0;
        
        // Lc includes the 8-byte MAC
        int apdu4ret = (dataToMac[4]&0xFF) + 8;

        //Calcolo il padding
        int appendLength = dataToMac.length + 1;
		// Padding always adds at least one byte: 13 bytes become 16, and 16 bytes become 24.
		while ((appendLength % 8) != 0)
			appendLength++;

        byte[] toMac = new byte[appendLength];
        System.arraycopy(dataToMac, 0, toMac, 0, dataToMac.length);
        System.arraycopy(padding, 0, toMac, dataToMac.length, toMac.length - dataToMac.length);
        
        // Only the padded copy gets the raised Lc, so dataToMac itself is unchanged but must have
        // at least 5 bytes.
        toMac[4] = (byte) apdu4ret;

        // Only the first 8 key bytes serve the single-DES chain.
        SecretKeySpec k = new SecretKeySpec(key, 0, 8, "DES");
        
        Cipher c = Cipher.getInstance("DES/CBC/NoPadding", "BC");
        int blocks = toMac.length / 8;
        IvParameterSpec iv2;
        iv2 = new IvParameterSpec(iv);
        // single DES chaining over all blocks except the last
        for (int j = 0; j < blocks - 1; j++) {

            c.init(Cipher.ENCRYPT_MODE, k, iv2);
            ciphered = c.doFinal(toMac, p, 8);
            p+=8;
            
            iv2 = new IvParameterSpec( ciphered);
        }
        
        
        int l = toMac.length -8 ;

        // The last block uses the whole key under DESede, chained from the previous output, and
        // its 8-byte result is the MAC. With one block the loop is skipped and the given iv is
        // used directly.
        k = new SecretKeySpec (key, "DESede");
        
        // last block with triple DES
        c = Cipher.getInstance("DESede/CBC/NoPadding", "BC");
        c.init(Cipher.ENCRYPT_MODE, k, iv2);
        ciphered = c.doFinal(toMac, l, 8);
        return ciphered;
    }
}
