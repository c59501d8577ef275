package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for RegistrationRecord.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the registration.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RegistrationRecord extends GenericJson {

  @Key
  private Boolean allowCall;

  @Key
  private String country;

  /**
   * Carried as a quoted JSON string, e.g. "1234" rather than 1234. A bare number here is rejected
   * on parsing.
   */
  @Key
  @JsonString
  private Long lastVerifCode;

  @Key
  @JsonString
  private Long lastVerifCodeTimeStamp;

  @Key
  private String pn;

  @Key
  private Integer pnVeriStatus;

  @Key
  private String regId;

  @Key
  private Boolean showPhnInMsg;

  /**
   * The JSON key is "tLastUpdate", taken from the field name, while the accessors are
   * getTLastUpdate and setTLastUpdate. Renaming the field breaks the key.
   */
  @Key
  @JsonString
  private Long tLastUpdate;

  @Key
  private Integer userStatus;

  /**
   * Null when the key is absent. Unboxing null to int throws NullPointerException.
   */
  @Key
  private Integer verifCodeReqCount;

  /**
   * @return value or {@code null} for none
   */
  public Boolean getAllowCall() {
    return allowCall;
  }

  /**
   * @param allowCall allowCall or {@code null} for none
   */
  public RegistrationRecord setAllowCall(Boolean allowCall) {
    this.allowCall = allowCall;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCountry() {
    return country;
  }

  /**
   * @param country country or {@code null} for none
   */
  public RegistrationRecord setCountry(String country) {
    this.country = country;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastVerifCode() {
    return lastVerifCode;
  }

  /**
   * @param lastVerifCode lastVerifCode or {@code null} for none
   */
  public RegistrationRecord setLastVerifCode(Long lastVerifCode) {
    this.lastVerifCode = lastVerifCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastVerifCodeTimeStamp() {
    return lastVerifCodeTimeStamp;
  }

  /**
   * @param lastVerifCodeTimeStamp lastVerifCodeTimeStamp or {@code null} for none
   */
  public RegistrationRecord setLastVerifCodeTimeStamp(Long lastVerifCodeTimeStamp) {
    this.lastVerifCodeTimeStamp = lastVerifCodeTimeStamp;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPn() {
    return pn;
  }

  /**
   * @param pn pn or {@code null} for none
   */
  public RegistrationRecord setPn(String pn) {
    this.pn = pn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getPnVeriStatus() {
    return pnVeriStatus;
  }

  /**
   * @param pnVeriStatus pnVeriStatus or {@code null} for none
   */
  public RegistrationRecord setPnVeriStatus(Integer pnVeriStatus) {
    this.pnVeriStatus = pnVeriStatus;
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
  public RegistrationRecord setRegId(String regId) {
    this.regId = regId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getShowPhnInMsg() {
    return showPhnInMsg;
  }

  /**
   * @param showPhnInMsg showPhnInMsg or {@code null} for none
   */
  public RegistrationRecord setShowPhnInMsg(Boolean showPhnInMsg) {
    this.showPhnInMsg = showPhnInMsg;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTLastUpdate() {
    return tLastUpdate;
  }

  /**
   * @param tLastUpdate tLastUpdate or {@code null} for none
   */
  public RegistrationRecord setTLastUpdate(Long tLastUpdate) {
    this.tLastUpdate = tLastUpdate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getUserStatus() {
    return userStatus;
  }

  /**
   * @param userStatus userStatus or {@code null} for none
   */
  public RegistrationRecord setUserStatus(Integer userStatus) {
    this.userStatus = userStatus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getVerifCodeReqCount() {
    return verifCodeReqCount;
  }

  /**
   * @param verifCodeReqCount verifCodeReqCount or {@code null} for none
   */
  public RegistrationRecord setVerifCodeReqCount(Integer verifCodeReqCount) {
    this.verifCodeReqCount = verifCodeReqCount;
    return this;
  }

  /**
   * Declared field names route to the fields above and other keys to GenericJson's map. The cast
   * holds because the superclass returns this.
   */
  @Override
  public RegistrationRecord set(String fieldName, Object value) {
    return (RegistrationRecord) super.set(fieldName, value);
  }

  @Override
  public RegistrationRecord clone() {
    return (RegistrationRecord) super.clone();
  }

}
