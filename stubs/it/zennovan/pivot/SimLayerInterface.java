// Stand-in for the vendor SIM layer it.zennovan.pivot.SimLayerInterface (not served; the SIM secure element is a device):
// answers from the in-memory SIM (SimCard), so what the app writes it reads back.
package it.zennovan.pivot;

import android.content.Context;

import com.google.gson.Gson;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.android.common.Logger;
import it.zennovan.android.nfc.se.ApduResponse;
import it.zennovan.pivot.response.AppletStatusResult;
import it.zennovan.pivot.response.FileContentResult;
import it.zennovan.pivot.response.RulesResult;
import it.zennovan.pivot.response.SimObjectsResult;
import it.zennovan.pivot.utils.CardInfo;
import it.zennovan.pivot.utils.RulesObject;
import it.zennovan.pivot.utils.SimObjectComplete;
import it.zennovan.pivot.utils.TagElement;
import it.zennovan.pivot.utils.TlvUtils;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class SimLayerInterface {

    private static SimLayerInterface instance;
    private LogConfig logConfig;
    /** The connection to the SIM's secure-element service, opened by initialize (at once here: no device to wait for). */
    private boolean serviceConnected;

    private SimLayerInterface(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public static synchronized SimLayerInterface initialize(LogConfig logConfig, Context context) {
        if (instance == null) instance = new SimLayerInterface(logConfig);
        instance.serviceConnected = true;
        return instance;
    }

    public static SimLayerInterface getInstance(LogConfig logConfig, Context context) {
        return initialize(logConfig, context);
    }

    /** The in-memory SIM this layer talks to. */
    public SimCard getSim() {
        return SimCard.get();
    }

    // ---- additionalInfo TLV helpers: tag, one length byte, value (hex text) ----

    public static boolean hasValidCardId(SimObjectComplete soc) {
        return soc != null && soc.getCardId() > 0;
    }

    private static Hashtable<String, String> readTextTags(LogConfig logConfig, String info, String... tags) {
        Hashtable<String, String> out = new Hashtable<>();
        if (info == null) return out;
        Hashtable<String, TagElement> parsed = TlvUtils.parseTaggedEntries(logConfig, info, new Vector<>(Arrays.asList(tags)));
        for (String tag : parsed.keySet()) out.put(tag, new String(parsed.get(tag).getValue()));
        return out;
    }

    public static Hashtable<String, String> readExtraTags(LogConfig logConfig, String additionalInfo) {
        return readTextTags(logConfig, additionalInfo, "E003", "E004", "E005", "E006", "E007");
    }

    public static Hashtable<String, String> readCardTags(LogConfig logConfig, String additionalInfo) {
        return readTextTags(logConfig, additionalInfo, "C001", "C002", "C003", "C004", "C005");
    }

    private static Hashtable<String, TagElement> walk(String hex, int tagChars) {
        Hashtable<String, TagElement> out = new Hashtable<>();
        int i = 0;
        try {
            while (hex != null && i + tagChars + 2 <= hex.length()) {
                String tag = hex.substring(i, i + tagChars);
                int len = Integer.parseInt(hex.substring(i + tagChars, i + tagChars + 2), 16);
                TagElement e = new TagElement();
                e.setTag(tag);
                e.setLength(len);
                e.setValue(CommonTools.hexToBytes(hex.substring(i + tagChars + 2, i + tagChars + 2 + len * 2)));
                out.put(tag, e);
                i += tagChars + 2 + len * 2;
            }
        } catch (RuntimeException ignored) {
            // a truncated element ends the walk
        }
        return out;
    }

    /** All elements of a TLV group with two-byte tags. */
    public static Hashtable<String, TagElement> readTagGroup(LogConfig logConfig, String hex) {
        return walk(hex, 4);
    }

    /** All elements of a TLV group with one-byte tags. */
    public static Hashtable<String, TagElement> readTagGroupShort(LogConfig logConfig, String hex) {
        return walk(hex, 2);
    }

    /** additionalInfo with tag field set to the text value (added when absent). */
    public static String updateAdditionalInfo(LogConfig logConfig, String additionalInfo, String field, String value) {
        Hashtable<String, TagElement> group = readTagGroup(logConfig, additionalInfo);
        StringBuilder sb = new StringBuilder();
        boolean done = false;
        for (int i = 0; additionalInfo != null && i + 6 <= additionalInfo.length(); ) {
            String tag = additionalInfo.substring(i, i + 4);
            int len = group.containsKey(tag) ? group.get(tag).getValue().length : 0;
            String element = additionalInfo.substring(i, Math.min(additionalInfo.length(), i + 6 + len * 2));
            if (tag.equals(field)) {
                element = field + CommonTools.toPaddedHex(value.getBytes().length, 1) + CommonTools.bytesToHex(value.getBytes());
                done = true;
            }
            sb.append(element);
            i += 6 + len * 2;
        }
        if (!done) sb.append(field).append(CommonTools.toPaddedHex(value.getBytes().length, 1)).append(CommonTools.bytesToHex(value.getBytes()));
        return sb.toString();
    }

    /** Personal data kept in a document's additionalInfo (JSON with CardInfo's field names). */
    public CardInfo readCardInfo(String additionalInfo) {
        if (additionalInfo != null && additionalInfo.trim().startsWith("{")) {
            try {
                return new Gson().fromJson(additionalInfo, CardInfo.class);
            } catch (RuntimeException e) {
                Logger.logException(logConfig, "SimLayerInterface", "readCardInfo", e);
            }
        }
        return new CardInfo();
    }

    // ---- channels and APDUs ----

    private static ApduResponse error(ApduResponse r, String code, String text) {
        r.setErrorCode(code);
        r.setErrorDescription(text);
        return r;
    }

    private static ApduResponse ok() {
        ApduResponse r = new ApduResponse();
        r.setApduResponse(new byte[] { (byte) 0x90, 0x00 });
        r.setStatusWords(new byte[] { (byte) 0x90, 0x00 });
        return r;
    }

    /** True once the secure-element service is connected (SimSessionManager.awaitNfcClient waits for it). */
    public boolean isChannelOpen() {
        return serviceConnected;
    }

    public void closeAllChannels() {
        SimCard.get().openChannels.clear();
    }

    public ApduResponse closeChannel(String aid) {
        SimCard.get().closeChannel(aid);
        return ok();
    }

    public ApduResponse selectApplet(String aid) {
        if (!SimCard.get().openChannel(aid)) return error(new ApduResponse(), "SE-0002", "Applet not found: " + aid);
        return ok();
    }

    /** Data of the reply ends with the status word; an SW other than 9000 is an error (SE-0005). */
    public ApduResponse sendApdu(String aid, String apdu, boolean secure) {
        SimCard sim = SimCard.get();
        if (!sim.openChannel(aid)) return error(new ApduResponse(), "SE-0002", "Applet not found: " + aid);
        byte[] reply = sim.transmit(aid.toUpperCase(), CommonTools.hexToBytes(apdu));
        Logger.debug(logConfig, "SimLayerInterface", aid + " > " + apdu + " < " + CommonTools.bytesToHex(reply));
        ApduResponse r = new ApduResponse();
        r.setApduResponse(reply);
        r.setStatusWords(CommonTools.copyRange(reply, reply.length - 2, 2));
        String status = CommonTools.lookupStatusWord(logConfig, reply);
        if (!"OK".equals(status)) {
            r.setSimErrorDescription(status);
            error(r, "SE-0005", "Generic error as apdu response: " + status);
        }
        return r;
    }

    private AppletStatusResult status(SimObjectComplete soc) {
        AppletStatusResult r = new AppletStatusResult();
        if (soc == null || !SimCard.get().isKnownApplet(soc.getAppletId())) {
            error(r, "SE-0002", "Applet not found");
            return r;
        }
        r.setActive(SimCard.get().isActive(soc.getAppletId()));
        return r;
    }

    public AppletStatusResult getAppletStatus(SimObjectComplete soc) {
        return status(soc);
    }

    /** Status of the object's applet; an error when the object is not on the SIM. */
    public AppletStatusResult checkObject(SimObjectComplete soc) {
        SimCard sim = SimCard.get();
        if (soc == null || (soc.getRecordId() > 0 && !sim.objects.containsKey(soc.getRecordId()))) {
            AppletStatusResult r = new AppletStatusResult();
            error(r, "SE-0003", "Object not found");
            return r;
        }
        return status(soc);
    }

    /** Selects the object's applet on the contactless interface, which ends its activation. */
    public AppletStatusResult selectApplet(SimObjectComplete soc) {
        AppletStatusResult r = status(soc);
        if (!r.isError()) {
            SimCard.get().openChannel(soc.getAppletId());
            SimCard.get().setActive(soc.getAppletId(), false);
            r.setActive(false);
        }
        return r;
    }

    /** Activates the applet only. */
    public ApduResponse activateAppletOnly(SimObjectComplete soc) {
        if (soc == null || !SimCard.get().isKnownApplet(soc.getAppletId())) return error(new ApduResponse(), "SE-0002", "Applet not found");
        SimCard.get().setActive(soc.getAppletId(), true);
        return ok();
    }

    /** Activates the applet and deactivates those its rules declare incompatible. */
    public ApduResponse activateApplet2(SimObjectComplete soc) {
        ApduResponse r = activateAppletOnly(soc);
        RulesObject rules = r.isError() ? null : SimCard.get().rules.get(soc.getRules());
        if (rules != null && rules.getIncompatibleAppletIds() != null) {
            for (String aid : rules.getIncompatibleAppletIds()) SimCard.get().setActive(aid, false);
        }
        return r;
    }

    /** Activates the applet when gate matches the gate (PIN) of the object's rules. */
    public ApduResponse activateAppletWithGate(SimObjectComplete soc, String gate) {
        RulesObject rules = soc == null ? null : SimCard.get().rules.get(soc.getRules());
        if (rules != null && rules.getGate() != null && !rules.getGate().equals(gate)) {
            ApduResponse r = error(new ApduResponse(), "SE-0005", "Generic error as apdu response: 6982");
            r.setStatusWords(new byte[] { 0x69, (byte) 0x82 });
            return r;
        }
        return activateApplet2(soc);
    }

    // ---- objects, rules, files ----

    private static SimObjectComplete copy(SimObjectComplete s) {
        return new SimObjectComplete(s.getRecordId(), s.getCardId(), s.getStatusApplet(), s.getWalletPosition(), s.getTechnology(),
                s.getProtocol(), s.getType(), s.getAppletId(), s.getRules(), s.getAdditionalFile(), s.getIdm4m(), s.getAdditionalInfo(),
                s.getVersionFile(), s.isDeleted(), s.isDefaultCard());
    }

    public SimObjectsResult readSimObjects() {
        SimObjectsResult r = new SimObjectsResult();
        Vector<SimObjectComplete> list = new Vector<>();
        synchronized (SimCard.get()) {
            for (SimObjectComplete o : SimCard.get().objects.values()) list.add(copy(o));
        }
        r.setSimObjects(list);
        return r;
    }

    public RulesResult readRules(int rulesNumber) {
        RulesResult r = new RulesResult();
        RulesObject rules = SimCard.get().rules.get(rulesNumber);
        if (rules == null) error(r, "SE-0003", "Rules not found: " + rulesNumber);
        r.setRules(rules);
        return r;
    }

    /** Stores (or, when deleted, removes) the object, its rules and its additional file. */
    public ApduResponse writeObject(SimObjectComplete soc, RulesObject rules, String fileContent, String fileName) {
        SimCard sim = SimCard.get();
        synchronized (sim) {
            int record = soc.getRecordId();
            if (record <= 0) record = sim.objects.isEmpty() ? 1 : sim.objects.lastKey() + 1;
            if (soc.isDeleted()) {
                sim.objects.remove(record);
            } else {
                SimObjectComplete stored = copy(soc);
                stored.setRecordId(record);
                sim.objects.put(record, stored);
                if (soc.getAppletId() != null && !sim.active.containsKey(soc.getAppletId().toUpperCase()))
                    sim.setActive(soc.getAppletId(), soc.getStatusApplet() == 1);
            }
            if (rules != null) sim.rules.put(soc.getRules(), rules);
            if (fileContent != null && fileName != null) sim.files.put(fileName, fileContent);
        }
        return ok();
    }

    /** Same as writeObject, in the layer's long-record form. */
    public ApduResponse writeObjectLong(SimObjectComplete soc, RulesObject rules, String fileContent, String fileName) {
        return writeObject(soc, rules, fileContent, fileName);
    }

    /** The file's content under tag ADF1. */
    public FileContentResult getAdditionalFileContent(String fileName) {
        FileContentResult r = new FileContentResult();
        String content = fileName == null ? null : SimCard.get().files.get(fileName);
        if (content == null) {
            error(r, "SE-0003", "File not found: " + fileName);
            return r;
        }
        Hashtable<String, TagElement> entries = new Hashtable<>();
        TagElement e = new TagElement();
        e.setTag("ADF1");
        e.setValue(CommonTools.hexToBytes(content));
        e.setLength(e.getValue().length);
        entries.put("ADF1", e);
        r.setEntries(entries);
        return r;
    }
}
