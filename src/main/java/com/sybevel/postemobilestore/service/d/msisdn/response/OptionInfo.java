/*
 * Holds one option of the subscriber, decoded with its status, attributes, product id, allowed
 * actions and promotion flag. Internal fields add attached services, a name-to-value map filled by
 * RetrieveMsisdnTask, and an enabled flag. Status checks compare the status text
 * case-insensitively. An option counts as active unless it matches one of the two suspended
 * states.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.network.bonus.response.BonusItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionInfo implements Serializable {

  @SerializedName("OptionIndex")
  private Long optionIndex;

  @SerializedName("OptionName")
  private String optionName;

  @SerializedName("Status")
  private String status;

  @SerializedName("Attributes")
  private List<AttributeInfo> attributes;

  @SerializedName("ProductId")
  private Long productId;

  @SerializedName("AllowedAction")
  private List<String> allowedActions;

  @SerializedName("isPromotion")
  private Boolean promotion;

  /* --- internal ---*/
  private List<BonusItem> services = new ArrayList<>();
  /**
   * Keyed by resolved attribute name, so two attributes with the same name leave only the later
   * value.
   */
  private HashMap<String, String> optionMap = new HashMap<>();
  /**
   * Starts true and changes only through setEnabled.
   */
  private boolean enabled = true;


  public boolean isTechnicalSuspended() {
    return "suspended tecnico".equalsIgnoreCase(status);
  }

  public boolean isCreditSuspended() {
    return "suspended credito".equalsIgnoreCase(status);
  }

  public boolean isActive() {
    // A null or unrecognised status matches neither suspended state, so it counts as active.
    return !(isTechnicalSuspended() || isCreditSuspended());
  }

  public String getOptionName() {
    return optionName;
  }

  public void setOptionName(String optionName) {
    this.optionName = optionName;
  }

  public List<AttributeInfo> getAttributes() {
    return attributes;
  }

  public Long getProductId() {
    return productId;
  }

  public void setProductId(Long productId) {
    this.productId = productId;
  }

  public HashMap<String, String> getOptionMap() {
    return optionMap;
  }

  public List<String> getAllowedActions() {
    return allowedActions;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public Boolean getPromotion() {
    return promotion;
  }

  public void setAttributes(List<AttributeInfo> attributes) {
    this.attributes = attributes;
  }

  public void setServices(List<BonusItem> services) {
    this.services = services;
  }
}
