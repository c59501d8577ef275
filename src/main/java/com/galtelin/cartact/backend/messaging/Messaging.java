package com.galtelin.cartact.backend.messaging;

import com.galtelin.cartact.backend.messaging.model.MessageRecordLog;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

import java.io.IOException;

/**
 * Service definition for Messaging (v1): hands an alert to the backend, which delivers it to the
 * car's owner.
 */
public class Messaging extends AbstractGoogleJsonClient {

  static {
    com.google.api.client.util.Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 &&
        GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the messaging library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://app-backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "messaging/v1/";

  Messaging(Builder builder) {
    super(builder);
  }

  /**
   * An accessor for creating requests from the MessagingEndpoint collection.
   */
  public MessagingEndpoint messagingEndpoint() {
    return new MessagingEndpoint();
  }

  /**
   * The "messagingEndpoint" collection of methods.
   */
  public class MessagingEndpoint {

    /**
     * Create a request for the method "messagingEndpoint.sendMessage".
     *
     * @param message the alert as JSON
     * @return the request
     */
    public SendMessage sendMessage(String message) throws IOException {
      SendMessage result = new SendMessage(message);
      initialize(result);
      return result;
    }

    /**
     * Path-based send. The alert JSON is sent as a single path segment, and the backend answers
     * with the log record it kept.
     */
    public class SendMessage extends AbstractGoogleJsonClientRequest<MessageRecordLog> {

      private static final String REST_PATH = "sendMessage/{message}";

      @com.google.api.client.util.Key
      private String message;

      protected SendMessage(String message) {
        super(Messaging.this, "POST", REST_PATH, null, MessageRecordLog.class);
        this.message = com.google.api.client.util.Preconditions.checkNotNull(message, "Required parameter message must be specified.");
      }
    }
  }

  /**
   * Builder for {@link Messaging}.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {

    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link Messaging}. */
    @Override
    public Messaging build() {
      return new Messaging(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
