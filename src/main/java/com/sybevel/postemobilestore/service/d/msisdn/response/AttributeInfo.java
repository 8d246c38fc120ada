/*
 * Holds one attribute of an option: its raw and editable values, validation regex and error
 * message, and lists of allowed values. Instances sort by attributeIndex through compareTo, and
 * parseDecimal turns formatted numeric text into a float.
 */
package com.sybevel.postemobilestore.service.d.msisdn.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttributeInfo implements Serializable,Comparable{

  @SerializedName("AttributeId")
  private Long attributeId;

  @SerializedName("AttributeName")
  private String attributeName;

  @SerializedName("AttributeIndex")
  private Long attributeIndex;

  @SerializedName("AttributeValue")
  private String attributeValue;

  @SerializedName("RegexErrorMessage")
  private String regexErrorMessage;

  @SerializedName("ValidateRegex")
  private String validateRegex;

  @SerializedName("Value")
  private String value;

  @SerializedName("Index")
  private Long index;

  @SerializedName("Type")
  private String type;

  @SerializedName("Label")
  private String label;

  @SerializedName("LOVInfo")
  private List<LovInfo> lovInfoList;

  @Override
  public int compareTo(Object o) {
    // Raw Comparable: an argument that is not an AttributeInfo makes the cast throw
    // ClassCastException.
    return compareByIndex((AttributeInfo) o);
  }

  /**
   * Parses a value like '1.234,56 MB': the unit is dropped, dots are removed
   * as thousands separators and the comma is read as decimal separator
   *
   * @param value the initial numeric attribute value
   * @return the parsed value in float type
   */
  public static float parseDecimal(String value) {

    // For example, "1.234,56 MB" splits on whitespace to "1.234,56". An empty string or a leading
    // space leaves "" here, and parseFloat then throws NumberFormatException.
    value = value.split("\\s")[0];
    value = value.replaceAll("\\.", "");
    // Dots are removed before the comma becomes a dot, or the new decimal point would be stripped
    // too. "1234,56" becomes "1234.56", which parses to 1234.56f.
    value = value.replaceAll("\\,", ".");

    return Float.parseFloat(value);
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public Long getAttributeIndex() {
    return attributeIndex;
  }

  public String getAttributeValue() {
    return attributeValue;
  }

  public String getRegexErrorMessage() {
    return regexErrorMessage;
  }

  public String getValidateRegex() {
    return validateRegex;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public Long getIndex() {
    return index;
  }

  public String getType() {
    return type;
  }

  public String getLabel() {
    return label;
  }

  public List<LovInfo> getLovInfo() {
    return lovInfoList;
  }

  public int compareByIndex(AttributeInfo attributeInfo) {

    // A null index on this side throws NullPointerException, and a null index on the argument
    // throws inside Long.compareTo.
    return getAttributeIndex().compareTo(attributeInfo.getAttributeIndex());
  }
}
