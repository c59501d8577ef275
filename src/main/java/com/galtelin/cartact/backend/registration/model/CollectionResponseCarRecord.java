package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CollectionResponseCarRecord.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the registration.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class CollectionResponseCarRecord extends GenericJson {

  /**
   * A missing items key leaves this null rather than empty, so callers iterating it must check for
   * null first.
   */
  @Key
  private List<CarRecord> items;

  @Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public List<CarRecord> getItems() {
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponseCarRecord setItems(List<CarRecord> items) {
    // Keeps the caller's list reference and copies nothing, so later edits to that list carry into
    // this response.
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
  public CollectionResponseCarRecord setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponseCarRecord set(String fieldName, Object value) {
    return (CollectionResponseCarRecord) super.set(fieldName, value);
  }

  @Override
  public CollectionResponseCarRecord clone() {
    return (CollectionResponseCarRecord) super.clone();
  }

}
