/*
 * Holds an application's numeric ids, a gateway id string and a signature, exposed only through
 * getters and a one-line toString. Only the no-argument constructor is shown and no method assigns
 * the fields, so within this class they keep their defaults of zero and null.
 */
package it.zennovan.android.nfc.data;

public class ApplicationProperties {

    private int applicationId;
    private int applicationInstanceId;
    private int partnerId;
    private String signature;
    private String appGatewayApplicationId;

    public ApplicationProperties() {
    }

    public int getApplicationId() {
        return applicationId;
    }

    public int getApplicationInstanceId() {
        return applicationInstanceId;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppGatewayApplicationId() {
        return appGatewayApplicationId;
    }

    @Override
    public String toString() {
        // Builds the summary in angle brackets with each field labelled; StringBuffer.append
        // prints a null String as the text null, so unset fields appear as null rather than
        // failing.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<ApplicationProperties - ");
        buffer.append("applicationId: ").append(getApplicationId());
        buffer.append(" - applicationInstanceId: ").append(getApplicationInstanceId());
        buffer.append(" - appGatewayApplicationId: ").append(getAppGatewayApplicationId());
        buffer.append(" - partnerId: ").append(getPartnerId());
        buffer.append(" - signature: ").append(getSignature());
        buffer.append(">");
        return buffer.toString();
    }
}
