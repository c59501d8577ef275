package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for DeviceInformation.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the registration.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class DeviceInformation extends GenericJson {

  /**
   * No fields are declared, so every key read or written lives only in GenericJson's map, reached
   * through get and set.
   */
  @Override
  public DeviceInformation set(String fieldName, Object value) {
    return (DeviceInformation) super.set(fieldName, value);
  }

  @Override
  public DeviceInformation clone() {
    return (DeviceInformation) super.clone();
  }

}
