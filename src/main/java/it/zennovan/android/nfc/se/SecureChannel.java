/*
 * Connects to a secure element through the Open Mobile API and exchanges APDUs with applets on it.
 * The SEService callback picks a SIM/UICC reader and opens the single session; every later call
 * depends on that session. Logical channels are opened lazily per AID and cached, and clear or
 * wrapped commands go through shared send loops that follow 61xx/9Fxx and 6Cxx status words. The
 * three initializers run a handshake on the AID's channel: two get their secrets from the
 * CardSessionClient, and the local variant derives SCP session keys from saved keys and stores
 * them for sendEncryptedAPDUToChannelAndFetch. Callers must wait for serviceConnected, and must
 * complete a secure initializer before sending encrypted commands.
 */
package it.zennovan.android.nfc.se;

import android.content.Context;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;
import it.zennovan.android.crypto2.ScpSessionHelper;
import it.zennovan.android.nfc.request.CardSessionClient;
import it.zennovan.android.nfc.response.ServiceResponse;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SecureChannel implements org.simalliance.openmobileapi.SEService.CallBack {
	
	/**
	 * Created in the constructor with this object as its callback. The reader and session only
	 * exist after serviceConnected has run.
	 */
	private SEService seService;
	private Reader uiccReader;
	/**
	 * Open logical channels keyed by the AID hex string exactly as passed in, or by
	 * DEFAULT_CHANNEL for a null AID. An entry is added only by openChannel and removed by
	 * closeChannel or closeAllChannels.
	 */
	private Hashtable<String, Channel> channels;
	/**
	 * Stays null until initializeStructures succeeds. openChannel calls it without a null check.
	 */
	private Session session;
	private boolean connected = false;
	/**
	 * Set to true by the last step of either SCP initializer and cleared by closeAllChannels;
	 * closeChannel leaves it unchanged. While it is true, sendEncryptedAPDUToChannelAndFetch wraps
	 * every command with the stored keys.
	 */
	private boolean secureConnectionDone = false;
	private LogConfig logLevel;
	/**
	 * Null when the two-argument constructor is used. initializeSecureChannel,
	 * initializeCalypsoSecureChannel and getAPDU then fail with an IOException.
	 */
	private CardSessionClient requestWrapper;
	/**
	 * Chained MAC value. initializeLocalSecureChannel sets it first, and after that each wrapped
	 * command replaces it with its own last 8 bytes.
	 */
	private byte[] cMac;
	/**
	 * These three keys come from indexes 2 to 4 of the deriveSessionKeys result and are all set in
	 * the same place.
	 */
	private byte[] sMac24;
	private byte[] sEnc24;
	private byte[] sDek24;
	/**
	 * Map key used when a caller passes a null AID. Such a channel is opened with null AID bytes.
	 */
	private static final String DEFAULT_CHANNEL = "default";
	
	/**
	 * Keyset used by the one-argument initializeSecureChannel when it builds the challenge.
	 */
	public static final byte DEFAULT_KEYSET = 0x20;
	public static final String SESSION_TYPE_SIM = "1";
	public static final String SESSION_TYPE_CALYPSO = "2";
	public static final boolean USE_UICC_CALL = true;
	
	
	/**
	 * Constructor for secure APDU without CardSessionClient
	 * @param logLevel
	 * @param context
	 */
	public SecureChannel(LogConfig logLevel, Context context) {
		Logger.info(logLevel, "AndroidCommonTools", "Creating new SEService (Only Clear APDU)");
		this.logLevel = logLevel;
		// The SEService binds to the service in the background and calls serviceConnected on this
		// object later. Until then session is null and opening a channel cannot work.
		this.seService = new SEService(context, this);
		this.channels = new Hashtable<String, Channel>();
	}
	
	/**
	 * Constructor for secure APDU with CardSessionClient
	 * @param logLevel
	 * @param context
	 */
	public SecureChannel(LogConfig logLevel, Context context, CardSessionClient requestWrapper) {
		Logger.info(logLevel, "AndroidCommonTools", "Creating new SEService");
		this.logLevel = logLevel;
		this.seService = new SEService(context, this);
		// The clear-only constructor leaves requestWrapper null; otherwise the two constructors
		// set up the same state.
		this.channels = new Hashtable<String, Channel>();
		this.requestWrapper = requestWrapper;
	}
	
	/* (non-Javadoc)
	 * @see org.simalliance.openmobileapi.SEService.CallBack#serviceConnected(org.simalliance.openmobileapi.SEService)
	 */
	public void serviceConnected(SEService service) {
		Logger.info(logLevel, "AndroidCommonTools", "Service Connected");
		// A failure here is only logged. session then stays null, so connected stays false and
		// callers must check isConnected.
		try {
			initializeStructures();
		} catch (IOException e) {
			Logger.logException(logLevel, "AndroidCommonTools", "Error initializing secure channel structures", e);
		}
		// Set only when reader and session setup succeeded, so isConnected() guarantees that a
		// session exists, and openChannel needs one.
		connected = session != null;
	}
	
	/**
	 * Function to initialize secure channel with default keyset
	 * @param aid
	 * @return appletAid
	 */
	public String initializeSecureChannel(String aid) {
		return initializeSecureChannel(aid, DEFAULT_KEYSET);
	}
	
	/**
	 * Function to initialize secure channel 
	 * @param aid
	 * @param keysetID
	 * @return appletAid
	 */
	public String initializeSecureChannel(String aid, byte keysetID) {
		try {
			// Checked before the channel is opened, so a clear-only instance never contacts the
			// card here.
			if (requestWrapper == null) {
				throw new IOException("Secure channel not support (Only Clear APDU)");
			}
			
			// Opening the channel first caches it, so both sendClearCommand calls below reuse the
			// same logical channel.
			openChannel(aid);
			// The command is the output of ScpSessionHelper.buildChallenge followed by one extra
			// byte 0x40.
			byte[] initUpdateCommand = CommonTools.concatenate(ScpSessionHelper.buildChallenge(keysetID), new byte[] {(byte) 0x40});
			Logger.debug(logLevel, "AndroidCommonTools", "initUpdateApdu: " + CommonTools.bytesToHex(initUpdateCommand));
			// The host challenge is the 8 bytes that come right after ScpSessionHelper.template,
			// so buildChallenge must place it at that offset.
			byte[] hostChallenge = CommonTools.copyRange(initUpdateCommand, ScpSessionHelper.template.length, 8);
			Logger.verbose(logLevel, "AndroidCommonTools", "hostChallenge: " + CommonTools.bytesToHex(hostChallenge));
			ApduResponse apduResponse = sendClearCommand(aid, CommonTools.bytesToHex(initUpdateCommand));
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}
			// On success, getData returns the whole card response including its two trailing
			// status word bytes.
			byte[] rawInitUpdateResponse = apduResponse.getData();
			
			// Byte 11 of the response is compared with 2. This is the position where
			// GlobalPlatform places the SCP identifier in an INITIALIZE UPDATE response.
			byte scpProtocolVersion = rawInitUpdateResponse[11];
	        if(scpProtocolVersion != 2){
	        	throw new IOException("Unsupported SCP protocol: " + scpProtocolVersion);
	        }        
	        
	        // The last two bytes, the status word, are removed before the response goes to the
	        // server.
	        byte[] initUpdateResponse = CommonTools.copyRange(rawInitUpdateResponse, 0, rawInitUpdateResponse.length - 2);
	        // The server gets the host challenge and the card's response as hex. It returns the
	        // external authenticate APDU in getObjects()[0] and the applet id that this method
	        // returns.
	        ServiceResponse r = requestWrapper.startSession(SESSION_TYPE_SIM, CommonTools.bytesToHex(hostChallenge), CommonTools.bytesToHex(initUpdateResponse));
			// The external authenticate APDU comes from the server and is sent to aid, on the same
			// channel as the initialize update.
			apduResponse = sendClearCommand(aid, r.getObjects()[0]);
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}
			// getData still includes the status word, so the check below looks for a trailing
			// "9000". For example, data ending in 90 00 becomes hex that ends with "9000".
			String externalAuthResponse = CommonTools.bytesToHex(apduResponse.getData());
			
			Logger.verbose(logLevel, "AndroidCommonTools", "External Authenticated Response: " + externalAuthResponse);
			if (!externalAuthResponse.endsWith("9000")) {
				throw new IOException("External authenticate rejected: " + externalAuthResponse);
			}
			Logger.info(logLevel, "AndroidCommonTools", "Authenticated with SCP02");
			// This path sets the flag but not cMac or the session keys. Those are set only by
			// initializeLocalSecureChannel.
			secureConnectionDone = true;
			return r.getApplicationId();
		} catch (Throwable thrown) {
			// Checked exceptions such as IOException leave this method unchanged even though it
			// declares none. Callers must catch Exception to see them.
			throw rethrowUnchecked(thrown);
		}
	}
	
	/**
	 * Function to initialize secure local channel 
	 * @param aid
	 * @param savedKeys
	 * @param keysetID
	 */
	public void initializeLocalSecureChannel(String aid, byte[][] savedKeys, byte keysetID) {	
		try {
			// The channel is opened before the keys are checked, so a missing key set still leaves
			// a cached channel behind.
			openChannel(aid);
				
			if (savedKeys == null || savedKeys.length == 0) {
				throw new IOException("Impossible to create a secure connection: no keys specified.");
			}
			
			byte[] initUpdateCommand = CommonTools.concatenate(ScpSessionHelper.buildChallenge(keysetID), new byte[] {(byte) 0x40});
			Logger.debug(logLevel, "AndroidCommonTools", "initUpdateApdu: " + CommonTools.bytesToHex(initUpdateCommand));
			byte[] hostChallenge = CommonTools.copyRange(initUpdateCommand, ScpSessionHelper.template.length, 8);
			Logger.verbose(logLevel, "AndroidCommonTools", "hostChallenge: " + CommonTools.bytesToHex(hostChallenge));
			
			ApduResponse apduResponse = sendClearCommand(aid, CommonTools.bytesToHex(initUpdateCommand));
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}
			// Unlike the server path, this keeps the status word, and the full response is passed
			// to deriveSessionKeys.
			byte[] initUpdateResponse = apduResponse.getData();
	
			byte scpProtocolVersion = initUpdateResponse[11];
	        if(scpProtocolVersion != 2){
	        	throw new IOException("Unsupported SCP protocol: " + scpProtocolVersion);
	        }     
	        
	        // The result is read by index: 0 is the external authenticate APDU, 1 the starting
	        // cMac, and 2 to 4 the MAC, encryption and DEK session keys.
	        byte[][] myKeys = ScpSessionHelper.deriveSessionKeys(logLevel, savedKeys, hostChallenge, initUpdateResponse);
	        byte[] externalAuthenticateApdu = myKeys[0];
	        cMac = myKeys[1];
	        sMac24 = myKeys[2];
	        sEnc24 = myKeys[3];
	        sDek24 = myKeys[4];
	        Logger.verbose(logLevel, "AndroidCommonTools", "externalAuthenticateApdu: " + CommonTools.bytesToHex(externalAuthenticateApdu));
	        Logger.verbose(logLevel, "AndroidCommonTools", "cMac: " + CommonTools.bytesToHex(cMac));
			
			// The locally built external authenticate goes out as a clear command. Wrapping is off
			// because secureConnectionDone only becomes true after it succeeds.
			apduResponse = sendClearCommand(aid, CommonTools.bytesToHex(externalAuthenticateApdu));
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}			
			String externalAuthResponse = CommonTools.bytesToHex(apduResponse.getData());
			
			Logger.verbose(logLevel, "AndroidCommonTools", "External Authenticated Response: " + externalAuthResponse);
			if (!externalAuthResponse.endsWith("9000")) {
				throw new IOException("External authenticate rejected: " + externalAuthResponse);
			}
			Logger.info(logLevel, "AndroidCommonTools", "Authenticated with SCP02");
			secureConnectionDone = true;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Method to initialize secure channel for Calypso applet
	 * @param aid
	 * @return String String serialNumber
	 */
	public String initializeCalypsoSecureChannel(String aid) {
		try {
			if (requestWrapper == null) {
				throw new IOException("Secure channel not support (Only Clear APDU)");
			}
	
			openChannel(aid);
			// bytesToHexWithLength converts the whole getDataCmd array, because its length is
			// passed as the count.
			ApduResponse apduResponse = sendClearCommand(aid, 
								CommonTools.bytesToHexWithLength(ApduConstants.getDataCmd, ApduConstants.getDataCmd.length));
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}
			
			// The serial number is parsed from the response data, status word included. The same
			// bytes are sent to the server and returned as hex.
			byte[] serialNumber = ApduParser.extractSerialNumber(apduResponse.getData());
			String serialNumberHex = CommonTools.bytesToHexWithLength(serialNumber, serialNumber.length);
			Logger.verbose(logLevel, "AndroidCommonTools", "serialNumber: " + serialNumberHex);
			
			// The server returns the next command as a hex string, and that command is sent to the
			// same AID.
			String accessResponse = requestWrapper.getChallenge(CommonTools.bytesToHex(serialNumber));
			byte[] challengeCommand = CommonTools.hexToBytes(accessResponse);
			
			apduResponse = sendClearCommand(aid, CommonTools.bytesToHexWithLength(challengeCommand, challengeCommand.length));
			if (apduResponse.hasError()){
				throw new IOException(apduResponse.getErrorMessage());
			}	
			
			// Removing the last two bytes strips the status word before the card's answer goes to
			// digestInit.
			byte[] calypsoResponse = CommonTools.copyRange(apduResponse.getData(), 0, apduResponse.getData().length - 2);
			requestWrapper.digestInit(CommonTools.bytesToHex(calypsoResponse));
			
			// secureConnectionDone is not set here, so encrypted sends stay unwrapped after a
			// Calypso setup.
			return serialNumberHex;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
	
	public boolean isConnected(){
		// Becomes true only when serviceConnected has opened a session. shutdown does not reset
		// it.
		return connected;
	}
	
	public boolean isLocalSecureConnected(){
		return secureConnectionDone;
	}
	
	/**
	 * Method to send clear apdu to secure element
	 * @param channelIndex
	 * @param command
	 * @return
	 */
	public ApduResponse sendClearCommand(String channelIndex, String command){
		// With fetch set to false, the 0x00 Le is only a placeholder. The real Le comes from the
		// card's 61xx or 9Fxx status word, if one arrives.
		return sendClearCommand(channelIndex, command, false, (byte) 0x00);
	}
	
	/**
	 * Method to send clear apdu to secure element
	 * @param channelIndex
	 * @param command
	 * @param fetch
	 * @param lastSW2
	 * @return
	 */
	public ApduResponse sendClearCommand(String channelIndex, String command, boolean fetch, byte lastSW2){
		// Opening the channel first lets an SE-0001 or SE-0002 error from openChannel reach the
		// caller before anything is sent.
		ApduResponse response = openChannel(channelIndex);
		if (response.hasError()) {
			return response;
		}
		
		// The name argument is empty, so it only affects log text.
		return sendAPDUToChannelAndFetch(channelIndex, "", command, fetch, lastSW2);
	}
	
	/**
	 * Function to close all opened channels
	 * @return ApduResponse
	 */
	public ApduResponse closeAllChannels() {
		String aid = "";
		ApduResponse response = new ApduResponse();
		try {
			if (channels != null) {
				// Only channels that are still open are closed and removed. An entry whose channel
				// is already closed stays in the map.
				Enumeration<String> enumeration = channels.keys();
				while (enumeration.hasMoreElements()){
					aid = enumeration.nextElement();
					Channel c = channels.get(aid);
					if (c != null && !c.isClosed()){
						Logger.info(logLevel, "AndroidCommonTools", "Closing channel for AID '" + aid + "'");
						c.close();
						channels.remove(aid);
					}
				}
				
				// Reached only if every close succeeded. An exception skips this reset and leaves
				// the remaining channels in the map.
				secureConnectionDone = false;
				
			}
			
			Logger.info(logLevel, "AndroidCommonTools", "Channels Closed");
			
		} catch (Exception e) {
			Logger.logException(logLevel, "AndroidCommonTools", "Error closing channel with aid: " + aid, e);
			// The message names the AID whose close failed, and channels after it in the
			// enumeration are not visited.
			response.setErrorCode("SE-0006");
			response.setErrorMessage("Error closing channel with aid: " + aid + ". " + e.getMessage());
		}

		Logger.info(logLevel, "AndroidCommonTools", "closeAllChannels response: " + response);
		return response;
	}
	
	/**
	 * Function to execute shutdown with secure element closing all channel
	 * @return ApduResponse
	 */
	public ApduResponse shutdown() {
		// Channels are closed before the service shuts down. The SE-0006 result is kept unless the
		// shutdown step overwrites it with SE-0007.
		ApduResponse response = closeAllChannels();
		try {
			if (seService != null && seService.isConnected()) {
				seService.shutdown();
			}
		} catch (Exception e) {
			Logger.logException(logLevel, "AndroidCommonTools", "Error executing shutdown", e);
			response.setErrorCode("SE-0007");
			response.setErrorMessage("Error executing shutdown. " + e.getMessage());
		}
		
		Logger.info(logLevel, "AndroidCommonTools", "shutdown response: " + response);
		return response;
	}
	
	public String getAPDU(String channel, String message) {
		String[] list = {message};
		return getAPDU(channel, list);
	}
	
	public String getAPDU(String channel, String[] messageList) {
		try {
			if (requestWrapper == null) {
				throw new IOException("Secure channel not support (Only Clear APDU)");
			}
			
			// If executeCommand throws, the exception is only logged and this empty string is
			// returned. Only a missing requestWrapper escapes as an exception.
			String applet = new String();
	        try {
				applet = requestWrapper.executeCommand(channel, messageList);				 
			    Logger.verbose(logLevel, "AndroidCommonTools", "response: " + applet);
			} catch (Exception e) {
			    Logger.logException(logLevel, "AndroidCommonTools", "Error: ", e);
			}
			return applet;	
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}
	
	/**
	 * Function to manage command and response with apdu fetch for secure element
	 * @param index
	 * @param name
	 * @param command
	 * @param fetch
	 * @param fetchSW1
	 * @return ApduResponse
	 */
	private ApduResponse sendAPDUToChannelAndFetch(String index, String name, String command, boolean fetch, byte fetchSW1) {
		// A null index is looked up as the default channel, as in openChannel.
		String channelKey = index != null ? index : DEFAULT_CHANNEL;
		Channel channel = channels.get(channelKey);
		if (channel == null){
			// A missing cache entry triggers one open attempt. If openChannel reports no error but
			// stored no channel (its retry also returned null), this still reports SE-0001.
			ApduResponse aResponse = openChannel(index);
			if (!aResponse.hasError()){
				channel = channels.get(channelKey);	
			}
			if (channel == null) {
				aResponse.setErrorCode("SE-0001");
				aResponse.setErrorMessage("Channel not opened with aid: " + index);
				return aResponse;
			}
		}
		
		ApduResponse response = new ApduResponse();
		byte[] apduResponse = null;
		
		// Checked after the channel lookup, so an empty command can still open a channel.
		if (command == null || command.length() == 0) {
			Logger.error(logLevel, "AndroidCommonTools", "Error getting apdu(" + name + ")");
			response.setErrorCode("SE-0003");
			response.setErrorMessage("No apdu given");
			return response;
		}
		
		// The command is hex text. The status word loops below read the last two bytes of each
		// response, SW1 at length-2 and SW2 at length-1.
		byte[] apdu = CommonTools.hexToBytes(command);
		Logger.info(logLevel, "AndroidCommonToolsTrasmission", "Trasmitting APDU (" + name + "): " + CommonTools.bytesToHexWithLength(apdu, apdu.length) + 
					 " to " + index + " on channel: " + channel);
		
		try {
			apduResponse = channel.transmit(apdu);
		} catch (IOException e) {
			response.setErrorCode("SE-0004");
			response.setErrorMessage("Generic error trasmitting apdu: " + e.getMessage());
			return response;
		}
		Logger.verbose(logLevel, "AndroidCommonToolsTrasmission", "Received Response 1 (" + name + "): " + CommonTools.bytesToHex(apduResponse));	
		Logger.verbose(logLevel, "AndroidCommonTools", "SW1 (" + name + "): " + CommonTools.bytesToHex(new byte[] {apduResponse[apduResponse.length - 2]}));
		
		// GET RESPONSE loop. For example, a reply ending 61 10 leads to sending 00 C0 00 00 10,
		// repeated until SW1 is neither 61 nor 9F. With fetch set on entry, one GET RESPONSE using
		// the caller's lastSW2 is sent whatever the first status word was.
		while (apduResponse[apduResponse.length - 2] == (byte) 0x9F || apduResponse[apduResponse.length - 2] == (byte) 0x61 || fetch) {
			if (!fetch) {
				// The caller's value is used only on the forced first pass. After that, Le is
				// always the SW2 the card just returned.
				fetchSW1 = apduResponse[apduResponse.length - 1];
			}
			fetch = false;
			
			apdu = new byte[] {0x00,(byte) 0xC0,0x00,0x00,fetchSW1};
			
			Logger.debug(logLevel, "AndroidCommonToolsTrasmission", "Trasmitting APDU (" + name + "): " + CommonTools.bytesToHexWithLength(apdu, apdu.length) + " on channel: " + channel);
					
			try {
				apduResponse = channel.transmit(apdu);
			} catch (IOException e) {
				response.setErrorCode("SE-0004");
				response.setErrorMessage("Generic error trasmitting apdu (fetch): " + e.getMessage());
				return response;
			}
			Logger.debug(logLevel, "AndroidCommonToolsTrasmission", "Received Response 2 (" + name + "): " + CommonTools.bytesToHex(apduResponse));
		}
		
		// Wrong-length loop. For 6Cxx or 9Fxx, SW2 is appended to the last command sent. For
		// example, 00 B0 00 00 answered by 6C 20 is resent as 00 B0 00 00 20.
		while (apduResponse[apduResponse.length - 2] == (byte) 0x9F || apduResponse[apduResponse.length - 2] == (byte) 0x6C) {
			apdu = CommonTools.concatenate(apdu, new byte[] {apduResponse[apduResponse.length - 1]});
			Logger.info(logLevel, "AndroidCommonToolsTrasmission", "Trasmitting APDU (" + name + "): " + CommonTools.bytesToHexWithLength(apdu, apdu.length) + " on channel: " + channel);
					
			try {
				apduResponse = channel.transmit(apdu);
			} catch (IOException e) {
				response.setErrorCode("SE-0004");
				response.setErrorMessage("Generic error trasmitting apdu (fetch): " + e.getMessage());
				return response;
			}
			Logger.verbose(logLevel, "AndroidCommonToolsTrasmission", "Received Response 2 (" + name + "): " + CommonTools.bytesToHex(apduResponse));
		}
		
		Logger.verbose(logLevel, "AndroidCommonTools", "apduResponse (" + name + "): " + CommonTools.bytesToHex(apduResponse));				
		// The status word is recorded even when the lookup below reports an error, so callers can
		// inspect it.
		response.setStatusWord(apduResponse != null && apduResponse.length >= 2 ? new byte[] { apduResponse[apduResponse.length - 2], apduResponse[apduResponse.length - 1] } : null);
		String result = CommonTools.lookupStatusWord(logLevel, apduResponse);			
		// Only the "OK" result from lookupStatusWord counts as success. On success, the data holds
		// the full response including the status word.
		if (!"OK".equals(result)) {
			Logger.error(logLevel, "AndroidCommonTools", "result: " + result);
			response.setErrorCode("SE-0005");
			response.setErrorMessage("Generic error as apdu response: " + result);
			response.setStatusDescription(result);
		} else {
			Logger.info(logLevel, "AndroidCommonTools", "result: " + result);
			Logger.verbose(logLevel, "AndroidCommonTools", "apduResponse: " + CommonTools.bytesToHex(apduResponse));				
			response.setData(apduResponse);
		}
		
		Logger.info(logLevel, "AndroidCommonTools", "sendAPDUToChannelAndFetch response: " + response);			
		return response;
	}
	
	/**
	 * Function to manage encrypted command and response with apdu fetch for secure element
	 * @param index
	 * @param name
	 * @param commandBytes
	 * @param fetchSW1
	 * @return ApduResponse
	 */
	public ApduResponse sendEncryptedAPDUToChannelAndFetch(String index, String name, byte[] commandBytes, byte fetchSW1) {			
		// Here the index is the map key as given: a null index is not mapped to DEFAULT_CHANNEL
		// the way the clear path maps it.
		Channel channel = channels.get(index);
		if (channel == null){
			ApduResponse aResponse = openChannel(index);
			if (!aResponse.hasError()){
				channel = channels.get(index);	
			}
			if (channel == null) {
				aResponse.setErrorCode("SE-0001");
				aResponse.setErrorMessage("Channel not opened with aid: " + index);
				return aResponse;
			}
		}
		
		ApduResponse response = new ApduResponse();
		byte[] apduResponse = null;
		
		if (commandBytes == null || commandBytes.length == 0) {
			Logger.error(logLevel, "AndroidCommonTools", "Error getting apdu(" + name + ")");
			response.setErrorCode("SE-0003");
			response.setErrorMessage("No apdu given");
			return response;
		}
		
		Logger.debug(logLevel, "AndroidCommonTools", "Request: " + CommonTools.bytesToHex(commandBytes));
		
		// Without a completed secure initializer, the bytes are sent as given and fetchSW1 is not
		// appended.
		if (secureConnectionDone) {			
			Logger.verbose(logLevel, "AndroidCommonTools", "cMac: " + CommonTools.bytesToHex(cMac));
			byte[] encriptedRequest = ScpSessionHelper.wrapCommand(logLevel, cMac, sMac24, sEnc24, commandBytes);
			// Each wrapped command's last 8 bytes become the cMac for the next wrap, so encrypted
			// commands must be sent in order on one instance. For example, with a 21-byte wrapped
			// command, bytes 13 to 20 are kept.
			cMac = CommonTools.copyRange(encriptedRequest, encriptedRequest.length - 8, 8);
			Logger.verbose(logLevel, "AndroidCommonTools", "Encripted request: " + CommonTools.bytesToHex(encriptedRequest));
			Logger.verbose(logLevel, "AndroidCommonTools", "cMac: " + CommonTools.bytesToHex(cMac));
			// fetchSW1 is appended after the MAC as the Le byte, so it is not covered by the wrap.
			commandBytes = CommonTools.concatenate(encriptedRequest, new byte[] {fetchSW1});
			Logger.verbose(logLevel, "AndroidCommonTools", "Encripted request with le: " + CommonTools.bytesToHex(commandBytes));
		}
		
		try {			
			apduResponse = channel.transmit(commandBytes);
		} catch (IOException e) {
			response.setErrorCode("SE-0004");
			response.setErrorMessage("Generic error trasmitting apdu: " + e.getMessage());
			return response;
		}
		
		// This mirrors the clear path, but without a forced first fetch. Le for each GET RESPONSE
		// is the SW2 of the previous reply.
		while (apduResponse[apduResponse.length - 2] == (byte) 0x9F || apduResponse[apduResponse.length - 2] == (byte) 0x61){
			fetchSW1 = apduResponse[apduResponse.length - 1];					
			commandBytes = new byte[] { 0x00, (byte) 0xC0, 0x00, 0x00, fetchSW1 };
			
			Logger.debug(logLevel, "AndroidCommonTools", "Fetch command(" 
				+ CommonTools.bytesToHex(new byte[] {apduResponse[apduResponse.length - 2]}) 
				+ "): " + CommonTools.bytesToHex(commandBytes));				
			try {
				apduResponse = channel.transmit(commandBytes);
			} catch (IOException e) {
				response.setErrorCode("SE-0004");
				response.setErrorMessage("Generic error trasmitting apdu (fetch): " + e.getMessage());
				return response;
			}
		}
		
		// SW2 is appended to whichever command was sent last, which after a fetch is the GET
		// RESPONSE.
		while (apduResponse[apduResponse.length - 2] == (byte) 0x9F || apduResponse[apduResponse.length - 2] == (byte) 0x6C) {
			commandBytes = CommonTools.concatenate(commandBytes, new byte[] {apduResponse[apduResponse.length - 1]});
			
			Logger.debug(logLevel, "AndroidCommonTools", "Fetch command(" 
					+ CommonTools.bytesToHex(new byte[] {apduResponse[apduResponse.length - 2]}) 
					+ "): " + CommonTools.bytesToHex(commandBytes));	
			
			try {
				apduResponse = channel.transmit(commandBytes);
			} catch (IOException e) {
				response.setErrorCode("SE-0004");
				response.setErrorMessage("Generic error trasmitting apdu (fetch): " + e.getMessage());
				return response;
			}
		}		
			
		// The status word is taken from the final response, after all fetches.
		byte[] responseSW = apduResponse != null && apduResponse.length >= 2 ? new byte[] { apduResponse[apduResponse.length - 2], apduResponse[apduResponse.length - 1] } : null;
		response.setStatusWord(responseSW);
		Logger.verbose(logLevel, "AndroidCommonTools", "Response DATA: " + CommonTools.bytesToHex(apduResponse));
		Logger.verbose(logLevel, "AndroidCommonTools", "Response SW: " + CommonTools.bytesToHex(responseSW));
				
		String result = CommonTools.lookupStatusWord(logLevel, apduResponse);
		if (!"OK".equals(result)) {
			Logger.error(logLevel, "AndroidCommonTools", "result: " + result);
			response.setErrorCode("SE-0005");
			response.setErrorMessage("Generic error as apdu response: " + result);
			response.setStatusDescription(result);
		} else {
			Logger.info(logLevel, "AndroidCommonTools", "result: " + result);
			response.setData(apduResponse);
			Logger.info(logLevel, "AndroidCommonTools", "sendEncryptedAPDUToChannelAndFetch response: " + response);		
		}
		return response;
	}
	
	/**
	 * Method to open a new secure element channel
	 * @param aid
	 * @return ApduResponse
	 */
	private ApduResponse openChannel(String aid) {	
		Logger.debug(logLevel, "AndroidCommonTools", "Channels before: " + channels);		
		ApduResponse response = new ApduResponse();
		byte[] aidBytes = null;
		String aidString = DEFAULT_CHANNEL;
		// A null AID keeps null bytes for openLogicalChannel and is cached under DEFAULT_CHANNEL.
		if (aid != null){
			aidBytes = CommonTools.hexToBytes(aid);
			aidString = aid;			
		}
		
		// A cached entry short-circuits the open and returns an error-free response. Whether that
		// channel has since been closed is not checked here.
		Channel channelWithAid = channels.get(aidString);
		if (channelWithAid == null) {
			Channel channel = null;
			Logger.debug(logLevel, "AndroidCommonTools", "Opening logical channel to aid: " + aidString + " on session '" + session + "'");
			try {
				// NoSuchElementException is reported as SE-0002 (AID not found), and IOException
				// as SE-0001. Other exceptions reach the caller.
				channel = session.openLogicalChannel(aidBytes);
			} catch (NoSuchElementException e) {
				response.setErrorCode("SE-0002");
				response.setErrorMessage("Aid not found: " + aidString);
				return response;
			} catch (IOException e) {			
				response.setErrorCode("SE-0001");
				response.setErrorMessage("Generic error opening channel with aid: " + aidString);
				return response;
			}
			Logger.debug(logLevel, "AndroidCommonTools", "Channel for AID '" + aidString + "' opened: " + channel);
			
			// A null channel with no exception gets exactly one retry with the same arguments.
			if (channel == null) {
				Logger.debug(logLevel, "AndroidCommonTools", "Retry - Opening logical channel on session '" + session + "' with aid: " + aidString);
				try {
					channel = session.openLogicalChannel(aidBytes);
				} catch (NoSuchElementException e) {
					response.setErrorCode("SE-0002");
					response.setErrorMessage("Aid not found: " + aidString);
					return response;
				} catch (IOException e) {			
					response.setErrorCode("SE-0001");
					response.setErrorMessage("Generic error opening channel with aid: " + aidString);
					return response;
				}
				Logger.debug(logLevel, "AndroidCommonTools", "Retry  - Channel for AID '" + aidString + "' opened: " + channel);
			}
			
			// If the retry also yields null, nothing is cached and the response still carries no
			// error, so callers must look the channel up again.
			if (channel != null){
				channels.put(aidString, channel);
			}
		} else { 
			Logger.debug(logLevel, "AndroidCommonTools", "Channel for AID '" + aidString + "' already opened.");
			// This return skips the "after" logs, because the map was not changed.
			return response;
		}
		
		Logger.debug(logLevel, "AndroidCommonTools", "Channels after: " + channels);		
		Logger.info(logLevel, "AndroidCommonTools", "openChannel response: " + response);
		return response;
	}
	
	/**
	 * Function to close a secure element channel 
	 * @param aid
	 * @return ApduResponse
	 */
	public ApduResponse closeChannel(String aid) {
		ApduResponse response = new ApduResponse();
		try {
			Logger.debug(logLevel, "AndroidCommonTools", "Channels before: " + channels);
			// Unlike openChannel, a null AID is not mapped to DEFAULT_CHANNEL. Hashtable rejects a
			// null key, which ends in the SE-0006 branch.
			Channel c = channels.get(aid);
			if (c != null && !c.isClosed()){
				Logger.debug(logLevel, "AndroidCommonTools", "Closing channel for AID '" + aid + "'");
				c.close();
				Logger.debug(logLevel, "AndroidCommonTools", "Channel for AID '" + aid + "' closed");
			} else {
				Logger.debug(logLevel, "AndroidCommonTools", "Channel for AID '" + aid + "' not opened");
			}
			// The entry is removed even when the channel was already closed or missing, so the
			// next openChannel for this AID opens a new channel.
			channels.remove(aid);
		} catch (Exception e) {
			Logger.logException(logLevel, "AndroidCommonTools", "Error closing channel with aid: " + aid, e);
			response.setErrorCode("SE-0006");
			response.setErrorMessage("Error closing channel with aid: " + aid + ". " + e.getMessage());
		}

		Logger.info(logLevel, "AndroidCommonTools", "closeChannel response: " + response);
		return response;
	}
	
	/**
	 * Function to initialize reader and session
	 * @throws IOException
	 */
	private void initializeStructures() throws IOException {
		Logger.info(logLevel, "AndroidCommonTools", "Getting readers...");
		// An empty reader array is rejected here, before any name matching.
		Reader[] readers = seService.getReaders();
		Logger.info(logLevel, "AndroidCommonTools", "readers.length = " + readers.length);
		if (readers.length < 1){
			throw new IOException("No reader found!");
		}
		
		for (int i = 0; i < readers.length; i++) {			
			Reader r = readers[i];
			Logger.info(logLevel, "AndroidCommonTools", "reader: " + r.getName());
			if (r != null && r.getName() != null) {
				String rName = r.getName();
				// The first reader whose name contains "SIM" or "UICC" wins, in array order. The
				// exact-name tests are all covered by these two contains checks. For example, with
				// readers "eSE1" and "SIM1", "SIM1" is chosen.
				if ("UICC".equals(rName) || "SIM".equals(rName) || "SIM1".equals(rName) || 
					"SIM: UICC".equals(rName) || "SIM - UICC".equals(rName) || r.getName().contains("SIM") || r.getName().contains("UICC")) {
					uiccReader = r;
					break;
				}
			}
		}
		
		if (uiccReader == null){
			throw new IOException("No 'UICC' reader found!");
		}
		Logger.info(logLevel, "AndroidCommonTools", "Opening session with reader: " + uiccReader.getName());
		// The opened session becomes the shared one that openChannel uses for every logical
		// channel.
		session = uiccReader.openSession();
		Logger.info(logLevel, "AndroidCommonTools", "Session opened: " + session);
	}
	
	/**
	 * Rethrows any throwable, checked ones included, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates unchanged.
		// The RuntimeException return type only lets callers write "throw rethrowUnchecked(...)",
		// and this method never returns normally.
		throw (T) thrown;
	}
}
