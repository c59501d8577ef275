package com.galtelin.cartact.backend.messaging.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for MessageRecordLog.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the messaging.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class MessageRecordLog extends GenericJson {

  @Key
  private String alertType;

  @Key
  private String carNum;

  @Key
  private Boolean clientSynced;

  /**
   * Boxed so that an absent key reads as null, distinct from 0. Null fields are left out when this
   * object is written.
   */
  @Key
  private Integer deliveryStatus;

  @Key
  private String gcmCode;

  @Key
  private String gcmessageId;

  @Key
  @JsonString
  private Long id;

  @Key
  private String recieverRegId;

  @Key
  private String senderPhnNum;

  @Key
  private String senderRegId;

  @Key
  @JsonString
  private Long timeMilis;

  @Key
  private String uidmsg;

  /**
   * @return value or {@code null} for none
   */
  public String getAlertType() {
    return alertType;
  }

  /**
   * @param alertType alertType or {@code null} for none
   */
  public MessageRecordLog setAlertType(String alertType) {
    this.alertType = alertType;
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
  public MessageRecordLog setCarNum(String carNum) {
    this.carNum = carNum;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getClientSynced() {
    return clientSynced;
  }

  /**
   * @param clientSynced clientSynced or {@code null} for none
   */
  public MessageRecordLog setClientSynced(java.lang.Boolean clientSynced) {
    this.clientSynced = clientSynced;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getDeliveryStatus() {
    return deliveryStatus;
  }

  /**
   * @param deliveryStatus deliveryStatus or {@code null} for none
   */
  public MessageRecordLog setDeliveryStatus(Integer deliveryStatus) {
    this.deliveryStatus = deliveryStatus;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getGcmCode() {
    return gcmCode;
  }

  /**
   * @param gcmCode gcmCode or {@code null} for none
   */
  public MessageRecordLog setGcmCode(String gcmCode) {
    this.gcmCode = gcmCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getGcmessageId() {
    return gcmessageId;
  }

  /**
   * @param gcmessageId gcmessageId or {@code null} for none
   */
  public MessageRecordLog setGcmessageId(String gcmessageId) {
    this.gcmessageId = gcmessageId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getId() {
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public MessageRecordLog setId(Long id) {
    this.id = id;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getRecieverRegId() {
    return recieverRegId;
  }

  /**
   * @param recieverRegId recieverRegId or {@code null} for none
   */
  public MessageRecordLog setRecieverRegId(String recieverRegId) {
    this.recieverRegId = recieverRegId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSenderPhnNum() {
    return senderPhnNum;
  }

  /**
   * @param senderPhnNum senderPhnNum or {@code null} for none
   */
  public MessageRecordLog setSenderPhnNum(String senderPhnNum) {
    this.senderPhnNum = senderPhnNum;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSenderRegId() {
    return senderRegId;
  }

  /**
   * @param senderRegId senderRegId or {@code null} for none
   */
  public MessageRecordLog setSenderRegId(String senderRegId) {
    this.senderRegId = senderRegId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimeMilis() {
    return timeMilis;
  }

  /**
   * @param timeMilis timeMilis or {@code null} for none
   */
  public MessageRecordLog setTimeMilis(Long timeMilis) {
    this.timeMilis = timeMilis;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUidmsg() {
    return uidmsg;
  }

  /**
   * @param uidmsg uidmsg or {@code null} for none
   */
  public MessageRecordLog setUidmsg(String uidmsg) {
    this.uidmsg = uidmsg;
    return this;
  }

  /**
   * A key that matches a declared field sets that field. Any other key is kept in GenericJson's
   * map, so unknown server keys survive a read-and-write round trip.
   */
  @Override
  public MessageRecordLog set(String fieldName, Object value) {
    return (MessageRecordLog) super.set(fieldName, value);
  }

  /**
   * The cast holds because the superclass clone returns an object of this runtime class.
   */
  @Override
  public MessageRecordLog clone() {
    return (MessageRecordLog) super.clone();
  }

}
