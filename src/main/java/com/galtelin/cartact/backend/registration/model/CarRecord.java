package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CarRecord.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the registration.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class CarRecord extends GenericJson {

  /**
   * Boxed Boolean: null means the key was absent, which is distinct from false. Unboxing null
   * throws NullPointerException.
   */
  @Key
  private Boolean allowAlert;

  /**
   * The explicit key maps JSON "blocked_did" to the Java field blockedDid. The field can be
   * renamed, but the annotation value must match the server.
   */
  @Key("blocked_did")
  private List<String> blockedDid;

  @Key
  private String carNum;

  @Key
  private String countryCode;

  @Key
  private String date;

  @Key
  private Boolean markAsLost;

  @Key
  private String regId;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getAllowAlert() {
    return allowAlert;
  }

  /**
   * @param allowAlert allowAlert or {@code null} for none
   */
  public CarRecord setAllowAlert(Boolean allowAlert) {
    this.allowAlert = allowAlert;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<String> getBlockedDid() {
    return blockedDid;
  }

  /**
   * @param blockedDid blockedDid or {@code null} for none
   */
  public CarRecord setBlockedDid(List<String> blockedDid) {
    // Stores the caller's list itself, so later changes to that list show up when this record is
    // serialized.
    this.blockedDid = blockedDid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCarNum() {
    return carNum;
  }

  /**
   * @param carNum carNum or {@code null} for none
   */
  public CarRecord setCarNum(String carNum) {
    this.carNum = carNum;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCountryCode() {
    return countryCode;
  }

  /**
   * @param countryCode countryCode or {@code null} for none
   */
  public CarRecord setCountryCode(String countryCode) {
    this.countryCode = countryCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDate() {
    return date;
  }

  /**
   * @param date date or {@code null} for none
   */
  public CarRecord setDate(String date) {
    this.date = date;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getMarkAsLost() {
    return markAsLost;
  }

  /**
   * @param markAsLost markAsLost or {@code null} for none
   */
  public CarRecord setMarkAsLost(Boolean markAsLost) {
    this.markAsLost = markAsLost;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getRegId() {
    return regId;
  }

  /**
   * @param regId regId or {@code null} for none
   */
  public CarRecord setRegId(String regId) {
    this.regId = regId;
    return this;
  }

  /**
   * Narrows the return type for chaining. Keys without a declared field go to GenericJson's map.
   */
  @Override
  public CarRecord set(String fieldName, Object value) {
    return (CarRecord) super.set(fieldName, value);
  }

  @Override
  public CarRecord clone() {
    return (CarRecord) super.clone();
  }

}
