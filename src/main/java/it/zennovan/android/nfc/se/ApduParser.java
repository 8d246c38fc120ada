/*
 * Static helpers that read fixed fields out of card replies and build an external-authenticate
 * command from a hex string. extractCryptogram and truncateToEight each copy an 8-byte window,
 * extractSerialNumber scans a reply for a tag and length pair, and buildApdu puts
 * ApduConstants.externalAuthPrefix in front of the decoded host bytes. The only shared state is
 * the COMMAND_NAMES list.
 */
package it.zennovan.android.nfc.se;

import it.zennovan.android.common.CommonTools;

import java.util.Vector;

public class ApduParser {

    /**
     * Five step labels with fixed indexes 0 to 4 in insertion order. The reference is final but
     * the Vector itself can still be changed by any caller.
     */
    public static final Vector<String> COMMAND_NAMES;

    static {
        COMMAND_NAMES = new Vector<String>();
        COMMAND_NAMES.addElement("selectCardManager");
        COMMAND_NAMES.addElement("initUpdate");
        COMMAND_NAMES.addElement("externalAuthenticate");
        COMMAND_NAMES.addElement("installForPerson");
        COMMAND_NAMES.addElement("readAPDU");
    }

    public static byte[] extractCryptogram(byte[] apduResponse) {
        //extract only 8 bytes, starting at offset 19
        final byte[] cryptogramA = new byte[8];

        // Reads bytes 19 to 26 of the reply, so the reply must hold at least 27 bytes; a shorter
        // one makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(apduResponse, 19, cryptogramA, 0, cryptogramA.length);

        return cryptogramA;
    }

    public static byte[] buildApdu(String s) {
        byte[] hostSerialPrefix = ApduConstants.externalAuthPrefix;
        byte[] hostSerial = CommonTools.hexToBytes(s);
        byte[] response = new byte[hostSerialPrefix.length + hostSerial.length];
        System.arraycopy(hostSerialPrefix, 0, response, 0, hostSerialPrefix.length);
        // The prefix's last byte is overwritten with the real data length. For example,
        // "0011223344556677" decodes to 8 bytes, so that byte becomes 0x08 and the command is 13
        // bytes long. The write goes into the new array after the copy, so the shared constant is
        // not changed.
        response[hostSerialPrefix.length - 1] = (byte) hostSerial.length;
        System.arraycopy(hostSerial, 0, response, hostSerialPrefix.length, hostSerial.length);
        return response;
    }

    public static byte[] truncateToEight(byte[] b) {
        byte[] tmpByte = new byte[8];
        // The input must have at least 8 bytes; any bytes after the eighth are dropped.
        System.arraycopy(b, 0, tmpByte, 0, tmpByte.length);
        return tmpByte;
    }

    /**
     * The 8-byte application serial number (tag C7) of a Calypso select reply; null when absent.
     */
    public static byte[] extractSerialNumber(byte[] selectResponse) {
        // The bound i + 9 < length keeps the tag byte, the length byte and all 8 value bytes
        // inside the array. With a 10-byte reply only i = 0 is tested. The first match wins.
        for (int i = 0; i + 9 < selectResponse.length; i++) {
            if (selectResponse[i] == (byte) 0xC7 && selectResponse[i + 1] == 0x08) {
                return CommonTools.copyRange(selectResponse, i + 2, 8);
            }
        }
        return null;
    }
}
