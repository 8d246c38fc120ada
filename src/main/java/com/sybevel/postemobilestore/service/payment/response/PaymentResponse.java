/*
 * Reply extending ServiceResponse with lists of PpCard and AssociationCard entries, an anonymous
 * PpCard list, an AnagraphicInfo and a transaction id, each parsed by Gson from its annotated key.
 * Alongside these it keeps two SparseArrays and a current id that carry no SerializedName and have
 * both getters and setters, so code can attach int-keyed views of the cards and a chosen id to the
 * parsed reply. The getters return the lists themselves, so callers share them with this object.
 */
package com.sybevel.postemobilestore.service.payment.response;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.gateway.ServiceResponse;
import com.sybevel.postemobilestore.service.payment.request.AnagraphicInfo;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.AssociationCard;
import com.sybevel.postemobilestore.service.gateway.paymentmethod.response.card.PpCard;

import java.util.ArrayList;

public class PaymentResponse extends ServiceResponse {

    @SerializedName("ppList")
    private ArrayList<PpCard> ppList;

    @SerializedName("ccList")
    private ArrayList<AssociationCard> ccList;

    @SerializedName("ppListAnonymous")
    private ArrayList<PpCard> ppListAnonymous;

    @SerializedName("anagraphicInfo")
    private AnagraphicInfo anagraphicInfo;

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * SparseArray maps int keys to objects; which int each card is stored under is chosen by
     * whoever calls the setter.
     */
    private SparseArray<PpCard> ppSparseArray;
    private SparseArray<AssociationCard> ccSparseArray;

    private String currentId;

    public ArrayList<PpCard> getPpList() {
        return ppList;
    }

    public ArrayList<AssociationCard> getCcList() {
        return ccList;
    }

    public ArrayList<PpCard> getPpListAnonymous() {
        return ppListAnonymous;
    }

    public AnagraphicInfo getAnagraphicInfo() {
        return anagraphicInfo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public SparseArray<PpCard> getPpSparseArray() {
        return ppSparseArray;
    }

    public void setPpSparseArray(SparseArray<PpCard> ppSparseArray) {
        this.ppSparseArray = ppSparseArray;
    }

    public SparseArray<AssociationCard> getCcSparseArray() {
        return ccSparseArray;
    }

    public void setCcSparseArray(SparseArray<AssociationCard> ccSparseArray) {
        this.ccSparseArray = ccSparseArray;
    }
}
