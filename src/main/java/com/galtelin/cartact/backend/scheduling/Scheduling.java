package com.galtelin.cartact.backend.scheduling;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

/**
 * Service definition for Scheduling (v1).
 *
 * <p>
 * This service uses {@link SchedulingRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class Scheduling extends AbstractGoogleJsonClient {

  static {
    // Runs once, when the class loads. Any 1.x client at 1.15 or above passes. Any other major
    // version throws IllegalStateException, which shows up as a class initialization error on
    // first use of Scheduling.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the scheduling library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://api.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "scheduling/v1/";

  /**
   * The default encoded batch path of the service.
   */
  public static final String DEFAULT_BATCH_PATH = "batch";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public Scheduling(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Delegates to the builder so that both ways of creating a client share the default root URL,
    // service path and batch path.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  Scheduling(Builder builder) {
    super(builder);
  }

  /**
   * Every request created by the endpoint factories passes through here once, right after
   * construction. Code added here therefore runs for both endpoint methods.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    // super applies the client-wide request initializer, such as one set through
    // setSchedulingRequestInitializer.
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the SchedulerEndpoint collection.
   *
   * <p>The typical use is:</p>
   * <pre>
   *   {@code Scheduling scheduling = new Scheduling(...);}
   *   {@code Scheduling.SchedulerEndpoint.SendPendingMessages request = scheduling.schedulerEndpoint().sendPendingMessages()}
   * </pre>
   *
   * @return the resource collection
   */
  public SchedulerEndpoint schedulerEndpoint() {
    // Holds no state of its own beyond the enclosing client, so creating a new one per call is
    // cheap.
    return new SchedulerEndpoint();
  }

  /**
   * The "schedulerEndpoint" collection of methods.
   */
  public class SchedulerEndpoint {

    /**
     * Create a request for the method "schedulerEndpoint.sendPendingMessages".
     *
     * This request holds the parameters needed by the scheduling server.  After setting any
     * optional parameters, call the {@link SendPendingMessages#execute()} method to invoke the
     * remote operation.
     *
     * @return the request
     */
    public SendPendingMessages sendPendingMessages() throws java.io.IOException {
      // Construction and initialize must stay paired. The constructor is protected and expects
      // initialize to run before any parameter is set or execute is called.
      SendPendingMessages result = new SendPendingMessages();
      initialize(result);
      return result;
    }

    public class SendPendingMessages extends SchedulingRequest<Void> {

      private static final String REST_PATH = "sendPendingMessages";

      /**
       * Create a request for the method "schedulerEndpoint.sendPendingMessages".
       *
       * This request holds the parameters needed by the the scheduling server.  After setting any
       * optional parameters, call the {@link SendPendingMessages#execute()} method to invoke the
       * remote operation. <p> {@link Scheduling#initialize(
       * com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must be called to
       * initialize this instance immediately after invoking the constructor. </p>
       */
      protected SendPendingMessages() {
        // null content sends no JSON body, and Void.class means the response body is not parsed
        // into an object.
        super(Scheduling.this, "POST", REST_PATH, null, Void.class);
      }

      /**
       * This override and those below only narrow the return type, so chained setters keep the
       * SendPendingMessages type. They add no behavior.
       */
      @Override
      public SendPendingMessages setAlt(java.lang.String alt) {
        return (SendPendingMessages) super.setAlt(alt);
      }

      @Override
      public SendPendingMessages setFields(java.lang.String fields) {
        return (SendPendingMessages) super.setFields(fields);
      }

      @Override
      public SendPendingMessages setKey(java.lang.String key) {
        return (SendPendingMessages) super.setKey(key);
      }

      @Override
      public SendPendingMessages setOauthToken(java.lang.String oauthToken) {
        return (SendPendingMessages) super.setOauthToken(oauthToken);
      }

      @Override
      public SendPendingMessages setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (SendPendingMessages) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public SendPendingMessages setQuotaUser(java.lang.String quotaUser) {
        return (SendPendingMessages) super.setQuotaUser(quotaUser);
      }

      @Override
      public SendPendingMessages setUserIp(java.lang.String userIp) {
        return (SendPendingMessages) super.setUserIp(userIp);
      }

      @Override
      public SendPendingMessages set(String parameterName, Object value) {
        return (SendPendingMessages) super.set(parameterName, value);
      }
    }

    /**
     * Create a request for the method "schedulerEndpoint.updateDataStores".
     *
     * This request holds the parameters needed by the scheduling server.  After setting any
     * optional parameters, call the {@link UpdateDataStores#execute()} method to invoke the remote
     * operation.
     *
     * @return the request
     */
    public UpdateDataStores updateDataStores() throws java.io.IOException {
      UpdateDataStores result = new UpdateDataStores();
      initialize(result);
      return result;
    }

    public class UpdateDataStores extends SchedulingRequest<Void> {

      /**
       * This string, not the method name, decides the URL. Changing it changes which server path
       * is called.
       */
      private static final String REST_PATH = "void";

      /**
       * Create a request for the method "schedulerEndpoint.updateDataStores".
       *
       * This request holds the parameters needed by the the scheduling server.  After setting any
       * optional parameters, call the {@link UpdateDataStores#execute()} method to invoke the
       * remote operation. <p> {@link Scheduling#initialize(
       * com.google.api.client.googleapis.services.AbstractGoogleClientRequest)} must be called to
       * initialize this instance immediately after invoking the constructor. </p>
       */
      protected UpdateDataStores() {
        super(Scheduling.this, "PUT", REST_PATH, null, Void.class);
      }

      /**
       * These overrides only narrow the return type for chaining and add no behavior.
       */
      @Override
      public UpdateDataStores setAlt(java.lang.String alt) {
        return (UpdateDataStores) super.setAlt(alt);
      }

      @Override
      public UpdateDataStores setFields(java.lang.String fields) {
        return (UpdateDataStores) super.setFields(fields);
      }

      @Override
      public UpdateDataStores setKey(java.lang.String key) {
        return (UpdateDataStores) super.setKey(key);
      }

      @Override
      public UpdateDataStores setOauthToken(java.lang.String oauthToken) {
        return (UpdateDataStores) super.setOauthToken(oauthToken);
      }

      @Override
      public UpdateDataStores setPrettyPrint(java.lang.Boolean prettyPrint) {
        return (UpdateDataStores) super.setPrettyPrint(prettyPrint);
      }

      @Override
      public UpdateDataStores setQuotaUser(java.lang.String quotaUser) {
        return (UpdateDataStores) super.setQuotaUser(quotaUser);
      }

      @Override
      public UpdateDataStores setUserIp(java.lang.String userIp) {
        return (UpdateDataStores) super.setUserIp(userIp);
      }

      @Override
      public UpdateDataStores set(String parameterName, Object value) {
        return (UpdateDataStores) super.set(parameterName, value);
      }
    }

  }

  /**
   * Builder for {@link Scheduling}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // The final false turns off the legacy data wrapper, so JSON bodies are not nested under a
      // "data" key.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      setBatchPath(DEFAULT_BATCH_PATH);
    }

    /** Builds a new instance of {@link Scheduling}. */
    @Override
    public Scheduling build() {
      return new Scheduling(this);
    }

    /**
     * These casts hold because each super setter returns this builder.
     */
    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link SchedulingRequestInitializer}.
     */
    public Builder setSchedulingRequestInitializer(
        SchedulingRequestInitializer schedulingRequestInitializer) {
      // Fills the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(schedulingRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
