package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for ServerStatusResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the registration.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ServerStatusResult extends GenericJson {

  /**
   * Quoted on the wire, e.g. 5 is written "5", which keeps 64-bit values intact through
   * JavaScript-number parsing.
   */
  @Key
  @JsonString
  private Long dataStoreId;

  @Key
  private String phnNum;

  /**
   * Boxed: null when the key is absent, distinct from false. Unboxing null throws
   * NullPointerException.
   */
  @Key
  private Boolean success;

  /**
   * @return value or {@code null} for none
   */
  public Long getDataStoreId() {
    return dataStoreId;
  }

  /**
   * @param dataStoreId dataStoreId or {@code null} for none
   */
  public ServerStatusResult setDataStoreId(Long dataStoreId) {
    this.dataStoreId = dataStoreId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPhnNum() {
    return phnNum;
  }

  /**
   * @param phnNum phnNum or {@code null} for none
   */
  public ServerStatusResult setPhnNum(String phnNum) {
    this.phnNum = phnNum;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getSuccess() {
    return success;
  }

  /**
   * @param success success or {@code null} for none
   */
  public ServerStatusResult setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  @Override
  public ServerStatusResult set(String fieldName, Object value) {
    return (ServerStatusResult) super.set(fieldName, value);
  }

  /**
   * The cast holds because super.clone returns an object of this runtime class.
   */
  @Override
  public ServerStatusResult clone() {
    return (ServerStatusResult) super.clone();
  }

}
