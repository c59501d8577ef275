package com.galtelin.cartact.backend.messaging.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CollectionResponseMessageRecordLog.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the messaging.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class CollectionResponseMessageRecordLog extends GenericJson {

  /**
   * The JSON key is the field name. Items arrive parsed as MessageRecordLog objects, and a missing
   * key leaves this null rather than an empty list.
   */
  @Key
  private List<MessageRecordLog> items;

  @Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public List<MessageRecordLog> getItems() {
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseMessageRecordLog setItems(List<MessageRecordLog> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponseMessageRecordLog setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  /**
   * Narrows GenericJson's return type so chained calls keep this class. The cast holds because the
   * superclass returns this same object.
   */
  @Override
  public CollectionResponseMessageRecordLog set(String fieldName, Object value) {
    return (CollectionResponseMessageRecordLog) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseMessageRecordLog clone() {
    return (CollectionResponseMessageRecordLog) super.clone();
  }

}
