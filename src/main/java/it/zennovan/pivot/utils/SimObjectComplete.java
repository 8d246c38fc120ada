/*
 * Full record of one stored card applet: the four SimObject fields plus technology, protocol,
 * type, applet id, rules, additional file, idm4m, additional info, version, deleted and default
 * flags, all mapped to JSON keys through Gson annotations. additionalInfo holds a tag-encoded
 * string. getGenericAdditionalInfo parses it through SimLayerInterface and returns one tag's value
 * as hex, and setGenericAdditionalInfo replaces the whole string with SimLayerInterface's update
 * result. Both work on the same field, so a read after a set sees the updated text.
 */
package it.zennovan.pivot.utils;

import com.google.gson.annotations.SerializedName;

import it.zennovan.android.common.CommonTools;
import it.zennovan.android.common.LogConfig;
import it.zennovan.pivot.SimLayerInterface;

import java.util.Hashtable;

public class SimObjectComplete extends SimObject
{
    /**
     * Its own serialization id, separate from SimObject's; changing it breaks loading of stored
     * instances.
     */
    private static final long serialVersionUID = 454712835669719364L;

    @SerializedName(value = "defaultCard")
    private boolean defaultCard = false;

    @SerializedName(value = "technology")
    private int technology;

    @SerializedName(value = "protocol")
    private int protocol;

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "appletId")
    private String appletId;

    @SerializedName(value = "rules")
    private int rules;

    @SerializedName(value = "additionalFile")
    private String additionalFile;

    @SerializedName(value = "idm4m")
    private String idm4m;

    /**
     * Tag-encoded text that the generic accessors below parse and rewrite; setAdditionalInfo
     * replaces it as-is.
     */
    @SerializedName(value = "additionalInfo")
    private String additionalInfo;

    @SerializedName(value = "versionFile")
    private int versionFile;

    /**
     * Only a flag; nothing here removes the object.
     */
    @SerializedName(value = "deleted")
    private boolean deleted;

    public SimObjectComplete()
    {
        super();
    }

    /**
     * Fifteen positional arguments. Many are int or String next to each other, so a swap compiles
     * without error. defaultCard comes last even though it is the first field declared. The first
     * four go to SimObject.
     */
    public SimObjectComplete(int recordId, int cardId, int statusApplet, String walletPosition, int technology, int protocol,
        int type, String appletId, int rules, String additionalFile, String idm4m, String additionalInfo,
        int versionFile, boolean deleted, boolean defaultCard)
    {
        super(recordId, cardId, statusApplet, walletPosition);

        this.technology = technology;
        this.protocol = protocol;
        this.type = type;
        this.appletId = appletId;
        this.rules = rules;
        this.additionalFile = additionalFile;
        this.idm4m = idm4m;
        this.additionalInfo = additionalInfo;
        this.versionFile = versionFile;
        this.deleted = deleted;
        this.defaultCard = defaultCard;
    }

    public int getTechnology()
    {
        return technology;
    }

    public void setTechnology(int technology)
    {
        this.technology = technology;
    }

    public int getProtocol()
    {
        return protocol;
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getAppletId()
    {
        return appletId;
    }

    public void setAppletId(String appletId)
    {
        this.appletId = appletId;
    }

    public int getRules()
    {
        return rules;
    }

    public void setRules(int rules)
    {
        this.rules = rules;
    }

    public String getAdditionalFile()
    {
        return additionalFile;
    }

    public void setAdditionalFile(String additionalFile)
    {
        this.additionalFile = additionalFile;
    }

    public String getIdm4m()
    {
        return idm4m;
    }

    public void setIdm4m(String idm4m)
    {
        this.idm4m = idm4m;
    }

    /**
     * isHex picks the parser: readTagGroupShort when true, readTagGroup when false. The result is
     * always turned back into hex with CommonTools.bytesToHex, whichever parser ran.
     */
    public String getGenericAdditionalInfo(LogConfig logConfig, String field, boolean isHex)
    {
        Hashtable<String, TagElement> groupList;

        if(!isHex)
            groupList = SimLayerInterface.readTagGroup(logConfig, additionalInfo);
        else
            groupList = SimLayerInterface.readTagGroupShort(logConfig, additionalInfo);

        // Returns null when parsing gives no table, when field is null, when the tag is missing,
        // or when its value is null.
        if(groupList != null && field != null)
        {
            TagElement temp = groupList.get(field);

            if(temp != null && temp.getValue() != null)
                return CommonTools.bytesToHex(temp.getValue());
        }

        return null;
    }

    /**
     * The field is overwritten with whatever updateAdditionalInfo returns for the current text,
     * field and value.
     */
    public void setGenericAdditionalInfo(LogConfig logConfig, String field, String value)
    {
        additionalInfo = SimLayerInterface.updateAdditionalInfo(logConfig, additionalInfo, field, value);
    }

    public String getAdditionalInfo()
    {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }

    public int getVersionFile()
    {
        return versionFile;
    }

    public void setVersionFile(int versionFile)
    {
        this.versionFile = versionFile;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public boolean isDefaultCard()
    {
        return defaultCard;
    }

    public void setDefaultCard(boolean defaultCard)
    {
        this.defaultCard = defaultCard;
    }

    /**
     * Prints every field of both classes, with additionalInfo in its raw encoded form; null
     * strings print as "null".
     */
    @Override
    public String toString()
    {
        StringBuffer strb = new StringBuffer();

        strb.append("<SimObjectComplete - ");
        strb.append("recordId: ");
        strb.append(getRecordId());
        strb.append(" - cardId: ");
        strb.append(getCardId());
        strb.append(" - technology: ");
        strb.append(getTechnology());
        strb.append(" - protocol: ");
        strb.append(getProtocol());
        strb.append(" - type: ");
        strb.append(getType());
        strb.append(" - appletId: ");
        strb.append(getAppletId());
        strb.append(" - rules: ");
        strb.append(getRules());
        strb.append(" - additionalFile: ");
        strb.append(getAdditionalFile());
        strb.append(" - Idm4m: ");
        strb.append(getIdm4m());
        strb.append(" - additionalInfo: ");
        strb.append(getAdditionalInfo());
        strb.append(" - versionFile: ");
        strb.append(getVersionFile());
        strb.append(" - statusApplet: ");
        strb.append(getStatusApplet());
        strb.append(" - walletPosition: ");
        strb.append(getWalletPosition());
        strb.append(" - isdeleted: ");
        strb.append(isDeleted());
        strb.append(" - isDefaultCard: ");
        strb.append(isDefaultCard());
        strb.append(">");

        return strb.toString();
    }
}
