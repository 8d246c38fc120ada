// Stand-in for the vendor it.zennovan.android.common.HandsetProperties (not served): the handset's ICCID and IMEI.
package it.zennovan.android.common;

public class HandsetProperties {
    private String iccid;
    private String imei;

    public HandsetProperties(String iccid, String imei) {
        this.iccid = iccid;
        this.imei = imei;
    }

    public String getIccid() { return iccid; }
    public String getImei() { return imei; }
}
