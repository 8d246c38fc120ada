// Part of the SIM-layer stand-in (the vendor it.zennovan.pivot layer and the SIM secure element are not available):
// the SIM's state kept in memory (objects, rules, files, applet states) and the APDUs the app sends, answered from it.
package it.zennovan.pivot;

import it.zennovan.android.common.CommonTools;
import it.zennovan.pivot.utils.RulesObject;
import it.zennovan.pivot.utils.SimObjectComplete;

import java.util.Hashtable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimCard {
    public static final String SE_AID = "A000000045463200";
    public static final String CONTROL_AID = "A0000003570000";

    /** Payment data of one banking applet, read by the status/profile/CDI APDUs. */
    public static class AppletData {
        public int cardType = 0x03;      // status record byte 7
        public long units = 0;           // status record bytes 10-15 (BCD)
        public int profile = 0x01;       // status record byte 18, CDI record byte 20
        public int cdiOptions = 0x30;    // CDI byte 5 (top four bits)
        public String lastDate = "000101"; // CDI record yyMMdd
        public String pan;               // profile record 5A
        public String expiry;            // profile record 5F24 yyMMdd
        public String holder;            // profile record 5F20
    }

    private static SimCard instance = new SimCard();

    public final TreeMap<Integer, SimObjectComplete> objects = new TreeMap<>();
    public final Map<Integer, RulesObject> rules = new HashMap<>();
    public final Map<String, String> files = new HashMap<>();
    public final Map<String, Boolean> active = new HashMap<>();
    public final Map<String, AppletData> applets = new HashMap<>();
    public final Set<String> openChannels = new HashSet<>();
    /** Application serial number of the Calypso transport applet (tag C7 of its select reply). */
    public String calypsoSerial = "0000000000000001";

    public static synchronized SimCard get() { return instance; }

    /** Empties the SIM (tests). */
    public static synchronized SimCard reset() { return instance = new SimCard(); }

    public synchronized boolean isKnownApplet(String aid) {
        if (aid == null) return false;
        if (SE_AID.equalsIgnoreCase(aid) || CONTROL_AID.equalsIgnoreCase(aid) || applets.containsKey(aid.toUpperCase())) return true;
        for (SimObjectComplete o : objects.values()) if (aid.equalsIgnoreCase(o.getAppletId())) return true;
        return false;
    }

    public synchronized boolean openChannel(String aid) {
        if (!isKnownApplet(aid)) return false;
        openChannels.add(aid.toUpperCase());
        return true;
    }

    public synchronized boolean closeChannel(String aid) {
        return aid != null && openChannels.remove(aid.toUpperCase());
    }

    public synchronized boolean isActive(String aid) {
        return aid != null && Boolean.TRUE.equals(active.get(aid.toUpperCase()));
    }

    public synchronized void setActive(String aid, boolean value) {
        if (aid != null) active.put(aid.toUpperCase(), value);
    }

    /** Applet data of aid, filled from the extra tags (E003 alias, E004 PAN, E005 MMyyyy) of the object that owns it. */
    public synchronized AppletData appletData(String aid) {
        AppletData d = applets.get(aid.toUpperCase());
        if (d == null) {
            d = new AppletData();
            applets.put(aid.toUpperCase(), d);
        }
        for (SimObjectComplete o : objects.values()) {
            if (aid.equalsIgnoreCase(o.getAppletId()) && o.getAdditionalInfo() != null) {
                Hashtable<String, String> tags = SimLayerInterface.readExtraTags(null, o.getAdditionalInfo());
                if (d.pan == null) d.pan = tags.get("E004");
                if (d.holder == null) d.holder = tags.get("E003");
                String e5 = tags.get("E005");
                if (d.expiry == null && e5 != null && e5.length() == 6) d.expiry = e5.substring(4) + e5.substring(0, 2) + "31";
            }
        }
        return d;
    }

    private static String bcd(String digits, int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = digits.length(); i < bytes * 2; i++) sb.append('0');
        return sb.append(digits).toString();
    }

    private static String tlv(String tag, String valueHex) {
        return tag + CommonTools.toPaddedHex(valueHex.length() / 2, 1) + valueHex;
    }

    /** Answers one APDU sent to aid: reply data followed by the status word. */
    public synchronized byte[] transmit(String aid, byte[] command) {
        String apdu = CommonTools.bytesToHex(command);
        String reply;
        if (!openChannels.contains(aid.toUpperCase())) {
            reply = "6881";
        } else if (apdu.startsWith("94A4")) {
            reply = tlv("6F", tlv("84", apdu.substring(10)) + tlv("C7", calypsoSerial)) + "9000";
        } else if (apdu.startsWith("8054") || apdu.startsWith("00A4")) {
            reply = "9000";
        } else if (apdu.startsWith("9023")) {
            reply = (isActive(aid) ? "01" : "00") + "9000";
        } else if (apdu.startsWith("9021")) {
            setActive(aid, true);
            reply = "9000";
        } else if (apdu.startsWith("9022")) {
            setActive(aid, false);
            reply = "9000";
        } else if (apdu.startsWith("80A80000")) {
            reply = "7706" + "94041001" + "0100" + "9000";  // AFL: SFI 2, record 1
        } else if (apdu.startsWith("00B2")) {
            AppletData d = appletData(aid);
            String body = (d.pan != null ? tlv("5A", d.pan.length() % 2 == 0 ? d.pan : d.pan + "F") : "")
                    + (d.expiry != null ? tlv("5F24", d.expiry) : "")
                    + (d.holder != null ? tlv("5F20", CommonTools.bytesToHex(d.holder.getBytes())) : "");
            reply = tlv("70", body) + "9000";
        } else if (apdu.startsWith("80CADF51")) {
            AppletData d = appletData(aid);
            reply = "00000000000000" + CommonTools.toPaddedHex(d.cardType, 1) + "0000"
                    + bcd(Long.toString(d.units), 6) + "0000" + CommonTools.toPaddedHex(d.profile, 1) + "9000";
        } else if (apdu.startsWith("80CA9F50")) {
            reply = "9F50040000" + CommonTools.toPaddedHex(appletData(aid).cdiOptions, 1) + "0000" + "9000";
        } else if (apdu.startsWith("80CA9F4D")) {
            reply = "9F4D020B0A" + "9000";  // log entry: SFI 0x0B, 10 records
        } else if (apdu.startsWith("80B201")) {
            AppletData d = appletData(aid);
            reply = "000000" + bcd(d.lastDate, 6) + "0000000000000000000000" + CommonTools.toPaddedHex(d.profile, 1) + "9000";
        } else if (apdu.startsWith("8050")) {
            // INITIALIZE UPDATE: key diversification (10), key info (kvn, SCP 02), sequence counter, card challenge, cryptogram
            reply = "00000000000000000000" + apdu.substring(4, 6) + "02" + "0001" + "112233445566" + "0000000000000000" + "9000";
        } else if (apdu.startsWith("8482") || apdu.startsWith("0084")) {
            reply = "9000";
        } else {
            reply = "6D00";
        }
        return CommonTools.hexToBytes(reply);
    }
}
