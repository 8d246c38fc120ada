/*
 * Drives a card applet through SimLayerInterface: it checks and switches the applet's active
 * state, reads a profile record, reads a status record with a remaining unit count, and reads CDI
 * data. The isSE flag chooses between raw APDUs sent to one fixed AID and the interface's
 * higher-level applet calls. Static fields are shared by every call: appletSelected lets later
 * steps skip the opening command once it has been sent, activated remembers the last activation
 * outcome, and initialized makes status reads close the previous channel first. Most failed calls
 * end the method at once, returning the error wrapped in that method's result type.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.simLayerInterface.sim;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.SimLayerInterface;
import it.zennovan.pivot.response.AppletStatusResult;
import it.zennovan.pivot.response.CardTypeResult;
import it.zennovan.pivot.utils.SimObjectComplete;
import it.zennovan.pivot.utils.TagElement;
import it.zennovan.pivot.utils.TlvUtils;

import java.util.Hashtable;
import java.util.Vector;

public class SimCardActivator {

    /**
     * Set only by initialize() and never cleared; once true, each readStatusRecord closes the
     * channel for prevAid before it sends anything.
     */
    private static boolean initialized = false;
    /**
     * Last unit count parsed by readStatusRecord; it is 0 until the first successful read and is
     * left unchanged when a read fails.
     */
    private static long remainingUnits;
    /**
     * Set by a successful activate, activateWithCode or activateLegacy and cleared by deactivate;
     * readCardProfile reads it to decide whether to wrap its read in an activate/deactivate pair.
     */
    private static boolean activated = false;
    /**
     * True once the opening command has gone to the fixed AID on the SE path; readCardProfile and
     * readStatusRecord clear it after closing a channel, so the next SE step sends that command
     * again.
     */
    private static boolean appletSelected = false;

    public static long getRemainingUnits() {
        return remainingUnits;
    }

    /**
     * On the SE path this always resends the opening command, even when appletSelected is already
     * true. It then sends the state query and reports active when the reply's hex text begins with
     * "01", so "01…" is active and "00…" is inactive. Callers in this class only reach it with
     * isSE true.
     */
    private static AppletStatusResult checkStatus(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, SimObjectComplete simObject) {
        boolean status = false;

        if (isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new AppletStatusResult(rspEvent);
            }
            appletSelected = true;
        }

        if (!isSE) {
            AppletStatusResult statusResult = slInt.getAppletStatus(simObject);
            status = statusResult.isActive();
        } else {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "9023000000", false);

            if (rspEvent.isError()) {
                return new AppletStatusResult(rspEvent);
            }

            // Null or empty reply data becomes an empty string, which does not start with "01", so
            // the applet is reported inactive rather than failing.
            String apduResponse = rspEvent.getData() != null && rspEvent.getData().length > 0 ? CommonTools.bytesToHex(rspEvent.getData()) : "";
            status = apduResponse.startsWith("01");
        }

        AppletStatusResult result = new AppletStatusResult();
        result.setActive(status);

        return result;
    }

    /**
     * Opens the applet if needed, reads its state, and sends the activation only when it is
     * inactive; an applet that is already active returns active with no further command. If any
     * step fails, the activated flag keeps its previous value.
     */
    public static AppletStatusResult activate(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, SimObjectComplete simObject) {
        boolean status = false;

        if (!appletSelected && isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new AppletStatusResult(rspEvent);
            }
            appletSelected = true;
        }

        if (!isSE) {
            AppletStatusResult statusResult = slInt.getAppletStatus(simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        } else {
            AppletStatusResult statusResult = checkStatus(logConfig, isSE, slInt, simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        }

        if (!status) {
            if (isSE){
                ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "90210080081412340000000000", false);

                if (rspEvent.isError()) {
                    return new AppletStatusResult(rspEvent);
                }
            } else {
                ApduResponse rspEvent = slInt.activateApplet2(simObject);

                if (rspEvent.isError()) {
                    return new AppletStatusResult(rspEvent);
                }
            }
        }

        // Reached only after every command above has succeeded, so the flag reflects a completed
        // activation.
        activated = true;

        AppletStatusResult result = new AppletStatusResult();
        result.setActive(true);

        return result;
    }

    /**
     * Hands the code straight to activateAppletWithGate. No opening command and no state check are
     * sent, and isSE is not read; the activated flag is set only when that call succeeds.
     */
    public static AppletStatusResult activateWithCode(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, SimObjectComplete simObject, String activationCode) {
        ApduResponse rspEvent = slInt.activateAppletWithGate(simObject, activationCode);

        if (rspEvent.isError()) {
            return new AppletStatusResult(rspEvent);
        }

        activated = true;

        AppletStatusResult result = new AppletStatusResult();
        result.setActive(true);

        return result;
    }

    /**
     * Follows the same steps as activate, including the same SE command; it differs only on the
     * non-SE path, where activateAppletOnly replaces activateApplet2.
     */
    public static AppletStatusResult activateLegacy(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, SimObjectComplete simObject) {
        boolean status = false;

        if (!appletSelected && isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new AppletStatusResult(rspEvent);
            }
            appletSelected = true;
        }

        if (!isSE) {
            AppletStatusResult statusResult = slInt.getAppletStatus(simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        } else {
            AppletStatusResult statusResult = checkStatus(logConfig, isSE, slInt, simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        }

        if (!status) {
            if (isSE){
                ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "90210080081412340000000000", false);

                if (rspEvent.isError()) {
                    return new AppletStatusResult(rspEvent);
                }
            } else {
                ApduResponse rspEvent = slInt.activateAppletOnly(simObject);

                if (rspEvent.isError()) {
                    return new AppletStatusResult(rspEvent);
                }
            }
        }

        activated = true;

        AppletStatusResult result = new AppletStatusResult();
        result.setActive(true);

        return result;
    }

    /**
     * Mirrors activate: it opens the applet if needed and reads its state, and sends the
     * deactivation only when the applet is active. An applet that is already inactive still clears
     * the activated flag and returns inactive.
     */
    public static AppletStatusResult deactivate(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, SimObjectComplete simObject) {
        boolean status = false;

        if (!appletSelected && isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new AppletStatusResult(rspEvent);
            }
            appletSelected = true;
        }

        if (!isSE) {
            AppletStatusResult statusResult = slInt.getAppletStatus(simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        } else {
            AppletStatusResult statusResult = checkStatus(logConfig, isSE, slInt, simObject);

            if (statusResult.isError()) {
                return statusResult;
            }

            status = statusResult.isActive();
        }

        if (status) {
            if (isSE){
                ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "90220000", false);

                if (rspEvent.isError()) {
                    return new AppletStatusResult(rspEvent);
                }
            } else {
                AppletStatusResult statusResult = slInt.selectApplet(simObject);

                if (statusResult.isError()) {
                    return new AppletStatusResult(statusResult);
                }

                status = statusResult.isActive();
            }
        }

        activated = false;

        AppletStatusResult result = new AppletStatusResult();
        result.setActive(false);

        return result;
    }

    /**
     * Opens the applet, optionally activates it, reads the processing reply to find which record
     * to read, reads and parses that record, optionally deactivates, and finally closes the
     * channel. The activated value is captured before any call changes it, so a session opened
     * here is closed here and a caller's own activation is left in place.
     */
    public static ProfileResult readCardProfile(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, String aid, SimObjectComplete simObject, boolean openSessionOnSim) {
        boolean wasActivated = activated;

        if (isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new ProfileResult(rspEvent);
            }
            appletSelected = true;
        }

        // On the SE path the caller's aid is replaced, so every later command and the final
        // channel close use the fixed AID.
        if (isSE) {
            aid = "A000000045463200";
        }

        // With openSessionOnSim set and no earlier activation, the read is bracketed by activate
        // and deactivate; the deactivate further down uses the same condition.
        if (!wasActivated && openSessionOnSim) {
            AppletStatusResult statusResult = activate(logConfig, isSE, slInt, simObject);

            if (statusResult.isError()) {
                return new ProfileResult(statusResult);
            }
        }

        ApduResponse rspEvent = slInt.sendApdu(aid, "80A8000002830010", false);

        if (rspEvent.isError()) {
            return new ProfileResult(rspEvent);
        }

        // The pair comes back as {record, sfi} and is passed to buildReadRecord in the opposite
        // order, as (sfi, record).
        int[] recordInfo = parseAflEntry(rspEvent.getData());

        // The last field of the read command is 0 on the SE path and 164 otherwise.
        rspEvent = slInt.sendApdu(aid, (isSE ? buildReadRecord(recordInfo[1], recordInfo[0], 0) : buildReadRecord(recordInfo[1], recordInfo[0], 164)), false);

        if (rspEvent.isError()) {
            return new ProfileResult(rspEvent);
        }

        // An error from parsing does not stop the deactivate and close steps; it is returned in
        // the result once those have run.
        ProfileResult result = parseProfile(logConfig, rspEvent.getData());

        if (!wasActivated && openSessionOnSim) {
            AppletStatusResult statusResult = deactivate(logConfig, isSE, slInt, simObject);

            if (statusResult.isError()) {
                return new ProfileResult(statusResult);
            }
        }

        ApduResponse closeChannelResult = slInt.closeChannel(aid);

        // Cleared before the close result is checked, so the next SE step resends the opening
        // command even if the close failed.
        appletSelected = false;

        if (closeChannelResult.isError()) {
            return new ProfileResult(closeChannelResult);
        }

        return result;
    }

    /**
     * Call this before queryStatus so that each later status read first closes the previously used
     * channel.
     */
    public static void initialize() {
        initialized = true;
    }

    /**
     * Card types 1 to 4 pass through unchanged and any other value becomes -1. For example, an
     * unrecognised type byte makes readStatusRecord return 0, which becomes -1 here.
     */
    public static CardTypeResult queryStatus(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, String prevAid) {
        CardTypeResult result = readStatusRecord(logConfig, isSE, slInt, prevAid);

        if (result.isError()) {
            return result;
        }

        int status = -1;

        switch (result.getCardType()) {
            case 3:
                status = 3;
                break;
            case 2:
                status = 2;
                break;
            case 1:
                status = 1;
                break;
            case 4:
                status = 4;
                break;
        }

        CardTypeResult statusResult = new CardTypeResult();
        statusResult.setCardType(status);

        return statusResult;
    }

    /**
     * Closes the previous channel when initialized, opens the applet on the SE path, then sends a
     * data request whose last byte depends on isSE. It parses the reply into a card type and a
     * unit count, storing the count in remainingUnits.
     */
    private static CardTypeResult readStatusRecord(LogConfig logConfig, boolean isSE, SimLayerInterface slInt, String prevAid) {
        if (isSE) {
            prevAid = "A000000045463200";
        }

        if (initialized) {
            slInt.closeChannel(prevAid);
            appletSelected = false;
        }

        String record = (isSE ? "80CADF5100" : "80CADF5114");

        if (!appletSelected && isSE) {
            ApduResponse rspEvent = slInt.sendApdu("A000000045463200", "8054040000", false);

            if (rspEvent.isError()) {
                return new CardTypeResult(rspEvent);
            }

            appletSelected = true;
        }

        ApduResponse rspEvent = slInt.sendApdu(prevAid, record, false);

        if (rspEvent.isError()) {
            return new CardTypeResult(rspEvent);
        }

        byte[] rsp = rspEvent.getData();
        // Reads fixed offsets from the reply: the type byte at 7, six unit bytes from 10, and the
        // profile byte at 18, so the reply must be at least 19 bytes long.
        byte type = rsp[7];
        // The bytes are turned into hex text and parsed as decimal, so they must hold BCD digits.
        // For example, 00 00 00 01 23 45 gives 12345. Non-digit nibbles throw
        // NumberFormatException.
        long units = Long.parseLong(CommonTools.bytesToHex(CommonTools.copyRange(rsp, 10, 6)));
        byte profile = rsp[18];
        byte simType = 0;

        // Type 0x03 or 0x13 gives 1, type 0x02 or 0x11 gives 2, and type 0x01 gives 3 or 4
        // depending on whether the profile byte is 0x01 or 0x02. Any other combination keeps 0;
        // for example, type 0x01 with profile 0x05 gives 0.
        switch (type) {
            case 0x03:
                simType = 1;
                break;
            case 0x01:
                if (profile == 0x01) {
                    simType = 3;
                } else if (profile == 0x02) {
                    simType = 4;
                }
                break;
            case 0x02:
            case 0x11:
                simType = 2;
                break;
            case 0x13:
                simType = 1;
                break;
        }

        remainingUnits = units;

        CardTypeResult result = new CardTypeResult();
        result.setCardType((int)simType);

        // Only the non-SE path closes its channel here. The SE channel stays open with
        // appletSelected true, so the next SE step can skip the opening command.
        if (!isSE) {
            slInt.closeChannel(prevAid);
        }

        return result;
    }

    // Finds tag 0x94 (falls back to offset 0) and returns {record number, SFI}
    private static int[] parseAflEntry(byte[] response) {
        int pos = 0;

        for (int i = 0; i < response.length; ++i) {
            if (response[i] == (byte)0x94) {
                pos = i;
                break;
            }
        }

        // The byte two past the tag gives the SFI through a right shift by 3, for example 0x14 >>
        // 3 = 2; the byte three past the tag is the record number.
        byte cardAfl = response[pos + 2];

        return new int[] { response[pos + 3], cardAfl >> 3 };
    }

    /**
     * Asks TlvUtils for four tags in the hex text of the record. A missing tag leaves its CardData
     * field unset, and a date that cannot be parsed returns an error result with no profile.
     */
    private static ProfileResult parseProfile(LogConfig logConfig, byte[] response) {
        ProfileResult result = new ProfileResult();

        Vector<String> list = new Vector<String>();;

        list.addElement("5A");
        list.addElement("5F20");
        list.addElement("5F24");
        list.addElement("5F25");

        Hashtable<String, TagElement> tlv = TlvUtils.parseTaggedEntries(logConfig, CommonTools.bytesToHex(response), list);
        CardData cardData = new CardData();

        TagElement tagElement = tlv.get("5A");

        if (tagElement != null) {
            // The value bytes are kept as hex text.
            cardData.setPan(CommonTools.bytesToHex(tagElement.getValue()));
        }

        tagElement = tlv.get("5F24");

        if (tagElement != null) {
            try {
                // "20" is put in front of the hex digits and the text is parsed as yyyyMMdd, so
                // three value bytes 27 12 31 become "20271231".
                cardData.setExpirationDate(CommonTools.parseDate("20" + CommonTools.bytesToHex(tagElement.getValue()), "yyyyMMdd"));
            } catch (Exception e) {
                result.setErrorCode("SE-0000");
                result.setErrorMessage(e.getMessage());

                return result;
            }
        }

        tagElement = tlv.get("5F20");

        if (tagElement != null) {
            // The name is stored as the hex text of its bytes, not decoded into characters.
            cardData.setCardHolderName(CommonTools.bytesToHex(tagElement.getValue()));
        }

        result.setProfile(cardData);

        return result;
    }

    /**
     * The second byte position carries (sfi << 3) + 4. For sfi 2 this is 16 + 4 = 20, or 0x14; the
     * record number and the expected length fill the other two positions.
     */
    private static String buildReadRecord(int sfi, int recordNumber, int expectedLength) {
        return "00B2" + CommonTools.toPaddedHex(recordNumber, 1) + CommonTools.toPaddedHex((sfi << 3) + 4, 1) + CommonTools.toPaddedHex(expectedLength, 1);
    }

    /**
     * Sends three commands to the given aid. The first reply gives a status code from its options
     * byte, the second reply gives a byte that selects the record to read, and the third reply
     * gives a timestamp and a profile byte that can override the status.
     */
    public static CdiResult readCdiData(LogConfig logConfig, SimLayerInterface slInt, String aid) {
        ApduResponse rspEvent = slInt.sendApdu(aid, "80CA9F5007", false);

        if (rspEvent.isError()) {
            return new CdiResult(rspEvent);
        }

        byte[] rspData = rspEvent.getData();

        if (rspData == null || rspData.length <= 0) {
            CdiResult result = new CdiResult();

            result.setErrorCode("SE-0000");
            result.setErrorMessage("Error reading CDI");

            return result;
        }

        // Takes the byte at index 5, so the reply must be at least 6 bytes long, and turns it into
        // binary text for the prefix tests below.
        byte rspStatus = rspData[5];
        String options = CommonTools.hexToBinary(CommonTools.bytesToHex(new byte[]{rspStatus}));

        if (options == null) {
            CdiResult result = new CdiResult();

            result.setErrorCode("SE-0000");
            result.setErrorMessage("Wrong CDI");

            return result;
        }

        int status = -1;

        // Only the leading bits decide the status: text starting 0101 or 0010 gives 2, 0011 or
        // 0100 gives 1, 0001 gives 5, and anything else stays -1.
        if (options.startsWith("0101") || options.startsWith("0010")) {
            status = 2;
        } else if (options.startsWith("0011") || options.startsWith("0100")) {
            status = 1;
        } else if (options.startsWith("0001")) {
            status = 5;
        }

        rspEvent = slInt.sendApdu(aid, "80CA9F4D05", false);

        if (rspEvent.isError()) {
            return new CdiResult(rspEvent);
        }

        // The record field is built from byte 3 of the second reply as (b << 3) + 4, so a value of
        // 3 gives 28.
        rspEvent = slInt.sendApdu(aid, "80B201" + CommonTools.toPaddedHex((rspEvent.getData()[3] << 3) + 4, 1) + "00", false);

        if (rspEvent.isError()) {
            return new CdiResult(rspEvent);
        }

        rspData = rspEvent.getData();

        byte[] dateData = CommonTools.copyRange(rspData, 3, 6);
        byte[] profileData = CommonTools.copyRange(rspData, 20, 1);

        // The six bytes from offset 3 are read as hex text and parsed as decimal, so 00 00 00 00
        // 12 34 gives 1234.
        long date = Long.parseLong(CommonTools.bytesToHex(dateData));
        long profile = Long.parseLong(CommonTools.bytesToHex(profileData));

        // The profile byte goes through the same hex-text-then-decimal parse before this test, so
        // a byte 0x20 becomes text "20", parses to 20, equals 0x14, and sets status 6 in place of
        // the earlier value.
        if (profile == 0x14) {
            status = 6;
        }

        CdiResult result = new CdiResult();
        SimRecord cdi = new SimRecord();

        cdi.setStatus(status);
        cdi.setTimestamp(date);
        result.setCdi(cdi);

        return result;
    }
}
