package com.galtelin.cartact.backend.registration.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for CollectionResponseRegistrationRecord: one page of RegistrationRecord items
 * and the token of the next page.
 */
public final class CollectionResponseRegistrationRecord extends GenericJson {

  @Key
  private List<RegistrationRecord> items;

  @Key
  private String nextPageToken;
}
