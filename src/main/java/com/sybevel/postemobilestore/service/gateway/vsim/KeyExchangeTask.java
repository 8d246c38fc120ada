/*
 * Runs the virtual SIM key exchange, but only when the app context holds no keys yet. It generates
 * an RSA key pair and keeps the private key in appContext. It builds a signed hex request from the
 * public modulus and the ICCID, Base64-encodes it and sends it with the user-hashed PIN through
 * the inherited ServiceTask.send. On success it decrypts the returned symmetric key with the
 * private key and stores it. When keys already exist, no request is sent and a locally built
 * success response is returned. Any exception in the exchange path becomes a response with success
 * false.
 */
package com.sybevel.postemobilestore.service.gateway.vsim;

import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.sybevel.postemobilestore.service.gateway.ServiceTask;
import com.sybevel.postemobilestore.service.gateway.vsim.request.KeyExchangeRequest;
import com.sybevel.postemobilestore.service.gateway.vsim.response.KeyExchangeResponse;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;

public class KeyExchangeTask extends ServiceTask<KeyExchangeRequest, KeyExchangeResponse> {
    protected KeyExchangeTask(FragmentActivity context, boolean progressDialog, boolean exitOnError, boolean showErrors) {
        super(context, progressDialog, exitOnError, showErrors, "/AppGatewayVirtualSimManagementServices/KeyExchangeService", KeyExchangeResponse.class);
    }

    @Override
    protected KeyExchangeResponse send(KeyExchangeRequest... params) {
        // The private key is stored before the request is sent. It therefore stays in appContext
        // even if the send, the server reply or the decryption below fails.
        if (!appContext.hasKeys()) {

            try {

                KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA");

                kpGen.initialize(1024);
                KeyPair key = kpGen.genKeyPair();

                appContext.setPrivateKey(key.getPrivate());

                KeyFactory fact = KeyFactory.getInstance("RSA");
                RSAPublicKeySpec pub = fact.getKeySpec(key.getPublic(), RSAPublicKeySpec.class);

                // BigInteger.toByteArray is two's complement, so a 1024-bit modulus whose top bit
                // is set comes out as 129 bytes with a leading zero. A modulus that is already 128
                // bytes, or shorter, passes through unchanged.
                byte[] modulusBytes = pub.getModulus().toByteArray();

                // drop the sign byte so the modulus is exactly 128 bytes
                if (modulusBytes.length == 129 && modulusBytes[0] == 0) {
                    byte[] n2 = new byte[128];
                    System.arraycopy(modulusBytes, 1, n2, 0, 128);
                    modulusBytes = n2;
                }

                // DER-encoded certification request info, with the ICCID as common name
                String p1 = "3081EE0201003045310B300906035504061302495431183016060355040A130F50726F676574746F206D6F62696C65311C301A06035504031313" + new String(Hex.encodeHex((appContext.getAccount().getVirtualSimInfo().getIccid() + "0").getBytes()));
                // The modulus hex is appended after a fixed prefix, and p3 is a fixed suffix. All
                // three hex parts are concatenated as text and only decoded to bytes further down.
                String p2 = "819F300D06092A864886F70D010101050003818D0030818902818100" + new String(Hex.encodeHex(modulusBytes));
                String p3 = "0203010001A000";
                String publicKey = p1 + p2 + p3;

                // The signature is computed with the new private key over publicKey.getBytes(),
                // which are the characters of the hex string as it stands, not the decoded bytes.
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(key.getPrivate());
                signature.update(publicKey.getBytes());

                // Fixed hex is placed before and after the signed part, and the signature's hex is
                // appended at the end. The whole string is then decoded to raw bytes and
                // Base64-encoded without line breaks. A decodeHex failure lands in the catch
                // below.
                publicKey = "30820184" + publicKey + "300D06092A864886F70D010105050003818100" + new String(Hex.encodeHex(signature.sign()));

                publicKey = Base64.encodeToString(Hex.decodeHex(publicKey.toCharArray()), Base64.NO_WRAP);

                // The bean is filled only here, after the key material exists, so super.send
                // serialises a request that carries both the key and the hashed PIN.
                String pinDigest = hashWithUserId(params[0].getUserInfo());
                params[0].setBean(publicKey, pinDigest);
                KeyExchangeResponse response = (KeyExchangeResponse) super.send(params);
                // On success the account's VirtualSimInfo is replaced by the server's. The session
                // key is set to the caller's userInfo, the same value used in the branch where
                // keys already exist.
                if (response.isSuccess()) {
                    appContext.getAccount().setVirtualSimInfo(response.getVirtualSimInfo());
                    response.setSessionKey(params[0].getUserInfo());

                    Cipher cipher = Cipher.getInstance("RSA");
                    cipher.init(Cipher.DECRYPT_MODE, key.getPrivate());

                    // the symmetric key is the last 16 bytes of the decrypted block
                    byte[] bytes = cipher.doFinal(Base64.decode(response.getSimmetricKey().getBytes(), Base64.DEFAULT));
                    // Only the trailing 16 bytes are kept. For example, a 128-byte decrypted block
                    // yields bytes 112 to 127. A block shorter than 16 bytes makes arraycopy
                    // throw, which is caught below after VirtualSimInfo has already been replaced.
                    byte[] bytes2 = new byte[16];
                    System.arraycopy(bytes, bytes.length - 16, bytes2, 0, 16);

                    appContext.setSymmetricKey(bytes2);
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                KeyExchangeResponse response = new KeyExchangeResponse();
                response.setSuccess(false);
                return response;
            }
        } else {
            // No network call is made here. The response has no VirtualSimInfo or symmetric key,
            // only success and the session key.
            KeyExchangeResponse response = new KeyExchangeResponse();
            response.setSessionKey(params[0].getUserInfo());
            response.setSuccess(true);
            return response;
        }
    }


}
