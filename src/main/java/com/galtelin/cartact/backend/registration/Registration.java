package com.galtelin.cartact.backend.registration;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import java.io.IOException;

/**
 * Service definition for Registration (v1).
 *
 * <p>
 * This service uses {@link RegistrationRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class Registration extends AbstractGoogleJsonClient {

  static {
    // This runs once, when the class loads. If google-api-client has a major version other than 1,
    // or a minor version below 15, checkState throws IllegalStateException. The class then fails
    // to initialize, and every later use of Registration fails before any request is built.
    com.google.api.client.util.Preconditions.checkState(
        GoogleUtils.MAJOR_VERSION == 1 &&
        GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the registration library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://api-backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "registration/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * The default encoded batch path of the service.
   */
  public static final String DEFAULT_BATCH_PATH = "batch";

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport, which should normally be:
   *        <ul>
   *        <li>Google App Engine:
   *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
   *        <li>Android: {@code newCompatibleTransport} from
   *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
   *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
   *        </li>
   *        </ul>
   * @param jsonFactory JSON factory, which may be:
   *        <ul>
   *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
   *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
   *        <li>Android Honeycomb or higher:
   *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
   *        </ul>
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public Registration(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // This goes through Builder so the constructor gets the same default root URL, service path
    // and batch path as Builder.build(). httpRequestInitializer may be null.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  Registration(Builder builder) {
    // This constructor is package-private, so outside this package instances come only from
    // Builder.build() or the public constructor.
    super(builder);
  }

  /**
   * Every factory method below passes its new request through here before returning it. The
   * superclass applies the client's GoogleClientRequestInitializer, if one is set, so global
   * parameters such as a key land on each request.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "getCarList".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link GetCarList#execute()} method to invoke the remote
   * operation.
   *
   * @param regId
   * @return the request
   */
  public GetCarList getCarList(String regId) throws IOException {
    // The request is constructed first and initialized second, so the constructor has already set
    // and checked the required path value when the initializer runs. A request that skipped
    // initialize would lack any parameters the client's initializer adds.
    GetCarList result = new GetCarList(regId);
    initialize(result);
    return result;
  }

  /**
   * A GET request whose one path variable is regId. execute() parses the response into
   * CollectionResponseCarRecord.
   */
  public class GetCarList extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.CollectionResponseCarRecord> {

    private static final String REST_PATH = "collectionresponse_carrecord/{regId}";

    /**
     * Create a request for the method "getCarList".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link GetCarList#execute()} method to invoke the remote
     * operation. <p> {@link GetCarList#initialize(com.google.api.client.googleapis.services.Abstr
     * actGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param regId
     */
    protected GetCarList(String regId) {
      // The request is an inner class bound to Registration.this, so it uses that client's
      // transport, root URL and service path. The null content means no JSON body is attached, and
      // the argument travels only in the path.
      super(Registration.this, "GET", REST_PATH, null, com.galtelin.cartact.backend.registration.model.CollectionResponseCarRecord.class);
      // Java requires the super call first, so the required value is checked after it. A null
      // regId throws NullPointerException with this message before the request is returned.
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    /**
     * HEAD is offered only on the GET requests. The base request accepts a HEAD variant only for
     * GET, so the POST and PUT requests do not expose it.
     */
    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    /**
     * Each setter calls the base setter, which returns this request. The cast therefore always
     * succeeds, and calls can be chained without losing the concrete request type.
     */
    @Override
    public GetCarList setAlt(String alt) {
      return (GetCarList) super.setAlt(alt);
    }

    @Override
    public GetCarList setFields(String fields) {
      return (GetCarList) super.setFields(fields);
    }

    @Override
    public GetCarList setKey(String key) {
      return (GetCarList) super.setKey(key);
    }

    @Override
    public GetCarList setOauthToken(String oauthToken) {
      return (GetCarList) super.setOauthToken(oauthToken);
    }

    @Override
    public GetCarList setPrettyPrint(Boolean prettyPrint) {
      return (GetCarList) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetCarList setQuotaUser(String quotaUser) {
      return (GetCarList) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetCarList setUserIp(String userIp) {
      return (GetCarList) super.setUserIp(userIp);
    }

    /**
     * The field name is the parameter name on the wire. It is read when the path template is
     * expanded at build time, not when it is set.
     */
    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    /**
     * This setter stores its value without a null check. The non-null rule is enforced only in the
     * constructor.
     */
    public GetCarList setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public GetCarList set(String parameterName, Object value) {
      return (GetCarList) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "linkDeviceToPhone".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link LinkDeviceToPhone#execute()} method to invoke the remote
   * operation.
   *
   * @param phoneInfo
   * @return the request
   */
  public LinkDeviceToPhone linkDeviceToPhone(String phoneInfo) throws IOException {
    LinkDeviceToPhone result = new LinkDeviceToPhone(phoneInfo);
    initialize(result);
    return result;
  }

  /**
   * A POST with no body. phoneInfo is sent only as a path segment, so its value becomes part of
   * the URL. execute() returns a ServerStatusResult.
   */
  public class LinkDeviceToPhone extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "linkDeviceToPhone/{phoneInfo}";

    /**
     * Create a request for the method "linkDeviceToPhone".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link LinkDeviceToPhone#execute()} method to invoke the remote
     * operation. <p> {@link LinkDeviceToPhone#initialize(com.google.api.client.googleapis.services.
     * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param phoneInfo
     */
    protected LinkDeviceToPhone(String phoneInfo) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.phoneInfo = com.google.api.client.util.Preconditions.checkNotNull(phoneInfo, "Required parameter phoneInfo must be specified.");
    }

    @Override
    public LinkDeviceToPhone setAlt(String alt) {
      return (LinkDeviceToPhone) super.setAlt(alt);
    }

    @Override
    public LinkDeviceToPhone setFields(String fields) {
      return (LinkDeviceToPhone) super.setFields(fields);
    }

    @Override
    public LinkDeviceToPhone setKey(String key) {
      return (LinkDeviceToPhone) super.setKey(key);
    }

    @Override
    public LinkDeviceToPhone setOauthToken(String oauthToken) {
      return (LinkDeviceToPhone) super.setOauthToken(oauthToken);
    }

    @Override
    public LinkDeviceToPhone setPrettyPrint(Boolean prettyPrint) {
      return (LinkDeviceToPhone) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public LinkDeviceToPhone setQuotaUser(String quotaUser) {
      return (LinkDeviceToPhone) super.setQuotaUser(quotaUser);
    }

    @Override
    public LinkDeviceToPhone setUserIp(String userIp) {
      return (LinkDeviceToPhone) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String phoneInfo;

    public String getPhoneInfo() {
      return phoneInfo;
    }

    public LinkDeviceToPhone setPhoneInfo(String phoneInfo) {
      this.phoneInfo = phoneInfo;
      return this;
    }

    @Override
    public LinkDeviceToPhone set(String parameterName, Object value) {
      return (LinkDeviceToPhone) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "linkDeviceToPhone2".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link LinkDeviceToPhone2#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.galtelin.cartact.backend.registration.model.DeviceInformation}
   * @return the request
   */
  public LinkDeviceToPhone2 linkDeviceToPhone2(com.galtelin.cartact.backend.registration.model.DeviceInformation content) throws IOException {
    // The DeviceInformation is handed to the request unchanged. Changes made to it before
    // execute() are what get serialized.
    LinkDeviceToPhone2 result = new LinkDeviceToPhone2(content);
    initialize(result);
    return result;
  }

  /**
   * This call builds no path variables. The DeviceInformation is serialized by the client's JSON
   * factory into the POST body. Content is not checked for null here, unlike the path parameters
   * of the other requests.
   */
  public class LinkDeviceToPhone2 extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "linkDeviceToPhone2";

    /**
     * Create a request for the method "linkDeviceToPhone2".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link LinkDeviceToPhone2#execute()} method to invoke the
     * remote operation. <p> {@link LinkDeviceToPhone2#initialize(com.google.api.client.googleapis.
     * services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link com.galtelin.cartact.backend.registration.model.DeviceInformation}
     */
    protected LinkDeviceToPhone2(com.galtelin.cartact.backend.registration.model.DeviceInformation content) {
      super(Registration.this, "POST", REST_PATH, content, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
    }

    @Override
    public LinkDeviceToPhone2 setAlt(String alt) {
      return (LinkDeviceToPhone2) super.setAlt(alt);
    }

    @Override
    public LinkDeviceToPhone2 setFields(String fields) {
      return (LinkDeviceToPhone2) super.setFields(fields);
    }

    @Override
    public LinkDeviceToPhone2 setKey(String key) {
      return (LinkDeviceToPhone2) super.setKey(key);
    }

    @Override
    public LinkDeviceToPhone2 setOauthToken(String oauthToken) {
      return (LinkDeviceToPhone2) super.setOauthToken(oauthToken);
    }

    @Override
    public LinkDeviceToPhone2 setPrettyPrint(Boolean prettyPrint) {
      return (LinkDeviceToPhone2) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public LinkDeviceToPhone2 setQuotaUser(String quotaUser) {
      return (LinkDeviceToPhone2) super.setQuotaUser(quotaUser);
    }

    @Override
    public LinkDeviceToPhone2 setUserIp(String userIp) {
      return (LinkDeviceToPhone2) super.setUserIp(userIp);
    }

    @Override
    public LinkDeviceToPhone2 set(String parameterName, Object value) {
      return (LinkDeviceToPhone2) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listDevices".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link ListDevices#execute()} method to invoke the remote
   * operation.
   *
   * @param count
   * @return the request
   */
  public ListDevices listDevices(java.lang.Integer count) throws IOException {
    ListDevices result = new ListDevices(count);
    initialize(result);
    return result;
  }

  /**
   * A GET whose path carries the count. count is an Integer, so a caller can pass null, which the
   * constructor rejects.
   */
  public class ListDevices extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.CollectionResponseRegistrationRecord> {

    /**
     * The count is written in decimal into the path: count 20 gives "registrationrecord/20".
     */
    private static final String REST_PATH = "registrationrecord/{count}";

    /**
     * Create a request for the method "listDevices".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link ListDevices#execute()} method to invoke the remote
     * operation. <p> {@link ListDevices#initialize(com.google.api.client.googleapis.services.Abstra
     * ctGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param count
     */
    protected ListDevices(java.lang.Integer count) {
      // A GET with no body. execute() parses the response into
      // CollectionResponseRegistrationRecord.
      super(Registration.this, "GET", REST_PATH, null, com.galtelin.cartact.backend.registration.model.CollectionResponseRegistrationRecord.class);
      this.count = com.google.api.client.util.Preconditions.checkNotNull(count, "Required parameter count must be specified.");
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListDevices setAlt(String alt) {
      return (ListDevices) super.setAlt(alt);
    }

    @Override
    public ListDevices setFields(String fields) {
      return (ListDevices) super.setFields(fields);
    }

    @Override
    public ListDevices setKey(String key) {
      return (ListDevices) super.setKey(key);
    }

    @Override
    public ListDevices setOauthToken(String oauthToken) {
      return (ListDevices) super.setOauthToken(oauthToken);
    }

    @Override
    public ListDevices setPrettyPrint(Boolean prettyPrint) {
      return (ListDevices) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListDevices setQuotaUser(String quotaUser) {
      return (ListDevices) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListDevices setUserIp(String userIp) {
      return (ListDevices) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private java.lang.Integer count;

    public java.lang.Integer getCount() {
      return count;
    }

    public ListDevices setCount(java.lang.Integer count) {
      this.count = count;
      return this;
    }

    @Override
    public ListDevices set(String parameterName, Object value) {
      return (ListDevices) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "register".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link Register#execute()} method to invoke the remote operation.
   *
   * @param regId
   * @return the request
   */
  public Register register(String regId) throws IOException {
    Register result = new Register(regId);
    initialize(result);
    return result;
  }

  /**
   * The response type is Void, so execute() returns null and no result object is parsed. Error
   * statuses still surface as exceptions from execute().
   */
  public class Register extends RegistrationRequest<Void> {

    /**
     * For regId "abc" the path is "registerDevice/abc". Renaming the regId field below breaks this
     * expansion.
     */
    private static final String REST_PATH = "registerDevice/{regId}";

    /**
     * Create a request for the method "register".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link Register#execute()} method to invoke the remote
     * operation. <p> {@link Register#initialize(com.google.api.client.googleapis.services.AbstractG
     * oogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param regId
     */
    protected Register(String regId) {
      super(Registration.this, "POST", REST_PATH, null, Void.class);
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public Register setAlt(String alt) {
      return (Register) super.setAlt(alt);
    }

    @Override
    public Register setFields(String fields) {
      return (Register) super.setFields(fields);
    }

    @Override
    public Register setKey(String key) {
      return (Register) super.setKey(key);
    }

    @Override
    public Register setOauthToken(String oauthToken) {
      return (Register) super.setOauthToken(oauthToken);
    }

    @Override
    public Register setPrettyPrint(Boolean prettyPrint) {
      return (Register) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Register setQuotaUser(String quotaUser) {
      return (Register) super.setQuotaUser(quotaUser);
    }

    @Override
    public Register setUserIp(String userIp) {
      return (Register) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public Register setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public Register set(String parameterName, Object value) {
      return (Register) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "registerCar".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link RegisterCar#execute()} method to invoke the remote
   * operation.
   *
   * @param carInfo
   * @return the request
   */
  public RegisterCar registerCar(String carInfo) throws IOException {
    RegisterCar result = new RegisterCar(carInfo);
    initialize(result);
    return result;
  }

  /**
   * Path-based car registration. carInfo is sent as a single path segment, and the result comes
   * back as a ServerStatusResult.
   */
  public class RegisterCar extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "registerCar/{carInfo}";

    /**
     * Create a request for the method "registerCar".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link RegisterCar#execute()} method to invoke the remote
     * operation. <p> {@link RegisterCar#initialize(com.google.api.client.googleapis.services.Abstra
     * ctGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param carInfo
     */
    protected RegisterCar(String carInfo) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.carInfo = com.google.api.client.util.Preconditions.checkNotNull(carInfo, "Required parameter carInfo must be specified.");
    }

    @Override
    public RegisterCar setAlt(String alt) {
      return (RegisterCar) super.setAlt(alt);
    }

    @Override
    public RegisterCar setFields(String fields) {
      return (RegisterCar) super.setFields(fields);
    }

    @Override
    public RegisterCar setKey(String key) {
      return (RegisterCar) super.setKey(key);
    }

    @Override
    public RegisterCar setOauthToken(String oauthToken) {
      return (RegisterCar) super.setOauthToken(oauthToken);
    }

    @Override
    public RegisterCar setPrettyPrint(Boolean prettyPrint) {
      return (RegisterCar) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RegisterCar setQuotaUser(String quotaUser) {
      return (RegisterCar) super.setQuotaUser(quotaUser);
    }

    @Override
    public RegisterCar setUserIp(String userIp) {
      return (RegisterCar) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String carInfo;

    public String getCarInfo() {
      return carInfo;
    }

    public RegisterCar setCarInfo(String carInfo) {
      this.carInfo = carInfo;
      return this;
    }

    @Override
    public RegisterCar set(String parameterName, Object value) {
      return (RegisterCar) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "registerCar2".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link RegisterCar2#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.galtelin.cartact.backend.registration.model.CarRecord}
   * @return the request
   */
  public RegisterCar2 registerCar2(com.galtelin.cartact.backend.registration.model.CarRecord content) throws IOException {
    RegisterCar2 result = new RegisterCar2(content);
    initialize(result);
    return result;
  }

  /**
   * Body-based car registration. The CarRecord is serialized as the JSON body of the POST, and the
   * path carries no variables.
   */
  public class RegisterCar2 extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "registerCar2";

    /**
     * Create a request for the method "registerCar2".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link RegisterCar2#execute()} method to invoke the remote
     * operation. <p> {@link RegisterCar2#initialize(com.google.api.client.googleapis.services.Abstr
     * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param content the {@link com.galtelin.cartact.backend.registration.model.CarRecord}
     */
    protected RegisterCar2(com.galtelin.cartact.backend.registration.model.CarRecord content) {
      super(Registration.this, "POST", REST_PATH, content, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
    }

    @Override
    public RegisterCar2 setAlt(String alt) {
      return (RegisterCar2) super.setAlt(alt);
    }

    @Override
    public RegisterCar2 setFields(String fields) {
      return (RegisterCar2) super.setFields(fields);
    }

    @Override
    public RegisterCar2 setKey(String key) {
      return (RegisterCar2) super.setKey(key);
    }

    @Override
    public RegisterCar2 setOauthToken(String oauthToken) {
      return (RegisterCar2) super.setOauthToken(oauthToken);
    }

    @Override
    public RegisterCar2 setPrettyPrint(Boolean prettyPrint) {
      return (RegisterCar2) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public RegisterCar2 setQuotaUser(String quotaUser) {
      return (RegisterCar2) super.setQuotaUser(quotaUser);
    }

    @Override
    public RegisterCar2 setUserIp(String userIp) {
      return (RegisterCar2) super.setUserIp(userIp);
    }

    @Override
    public RegisterCar2 set(String parameterName, Object value) {
      return (RegisterCar2) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "resendVerificationCode".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link ResendVerificationCode#execute()} method to invoke the
   * remote operation.
   *
   * @param regId
   * @return the request
   */
  public ResendVerificationCode resendVerificationCode(String regId) throws IOException {
    ResendVerificationCode result = new ResendVerificationCode(regId);
    initialize(result);
    return result;
  }

  /**
   * A POST keyed by regId with no body. execute() returns a ServerStatusResult.
   */
  public class ResendVerificationCode extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "resendVerificationCode/{regId}";

    /**
     * Create a request for the method "resendVerificationCode".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link ResendVerificationCode#execute()} method to invoke the
     * remote operation. <p> {@link ResendVerificationCode#initialize(com.google.api.client.googleap
     * is.services.AbstractGoogleClientRequest)} must be called to initialize this instance
     * immediately after invoking the constructor. </p>
     *
     * @param regId
     */
    protected ResendVerificationCode(String regId) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public ResendVerificationCode setAlt(String alt) {
      return (ResendVerificationCode) super.setAlt(alt);
    }

    @Override
    public ResendVerificationCode setFields(String fields) {
      return (ResendVerificationCode) super.setFields(fields);
    }

    @Override
    public ResendVerificationCode setKey(String key) {
      return (ResendVerificationCode) super.setKey(key);
    }

    @Override
    public ResendVerificationCode setOauthToken(String oauthToken) {
      return (ResendVerificationCode) super.setOauthToken(oauthToken);
    }

    @Override
    public ResendVerificationCode setPrettyPrint(Boolean prettyPrint) {
      return (ResendVerificationCode) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ResendVerificationCode setQuotaUser(String quotaUser) {
      return (ResendVerificationCode) super.setQuotaUser(quotaUser);
    }

    @Override
    public ResendVerificationCode setUserIp(String userIp) {
      return (ResendVerificationCode) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public ResendVerificationCode setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public ResendVerificationCode set(String parameterName, Object value) {
      return (ResendVerificationCode) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "sendVerificationCode".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link SendVerificationCode#execute()} method to invoke the
   * remote operation.
   *
   * @param phoneInfo
   * @return the request
   */
  public SendVerificationCode sendVerificationCode(String phoneInfo) throws IOException {
    SendVerificationCode result = new SendVerificationCode(phoneInfo);
    initialize(result);
    return result;
  }

  /**
   * A POST keyed by phoneInfo with no body. The value goes into the path, for example
   * "sendVerificationCode/p1".
   */
  public class SendVerificationCode extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "sendVerificationCode/{phoneInfo}";

    /**
     * Create a request for the method "sendVerificationCode".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link SendVerificationCode#execute()} method to invoke the
     * remote operation. <p> {@link SendVerificationCode#initialize(com.google.api.client.googleapis
     * .services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param phoneInfo
     */
    protected SendVerificationCode(String phoneInfo) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.phoneInfo = com.google.api.client.util.Preconditions.checkNotNull(phoneInfo, "Required parameter phoneInfo must be specified.");
    }

    @Override
    public SendVerificationCode setAlt(String alt) {
      return (SendVerificationCode) super.setAlt(alt);
    }

    @Override
    public SendVerificationCode setFields(String fields) {
      return (SendVerificationCode) super.setFields(fields);
    }

    @Override
    public SendVerificationCode setKey(String key) {
      return (SendVerificationCode) super.setKey(key);
    }

    @Override
    public SendVerificationCode setOauthToken(String oauthToken) {
      return (SendVerificationCode) super.setOauthToken(oauthToken);
    }

    @Override
    public SendVerificationCode setPrettyPrint(Boolean prettyPrint) {
      return (SendVerificationCode) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SendVerificationCode setQuotaUser(String quotaUser) {
      return (SendVerificationCode) super.setQuotaUser(quotaUser);
    }

    @Override
    public SendVerificationCode setUserIp(String userIp) {
      return (SendVerificationCode) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String phoneInfo;

    public String getPhoneInfo() {
      return phoneInfo;
    }

    public SendVerificationCode setPhoneInfo(String phoneInfo) {
      this.phoneInfo = phoneInfo;
      return this;
    }

    @Override
    public SendVerificationCode set(String parameterName, Object value) {
      return (SendVerificationCode) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "strictUpdateCarList".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link StrictUpdateCarList#execute()} method to invoke the remote
   * operation.
   *
   * @param recordList
   * @param regId
   * @return the request
   */
  public StrictUpdateCarList strictUpdateCarList(String recordList, String regId) throws IOException {
    StrictUpdateCarList result = new StrictUpdateCarList(recordList, regId);
    initialize(result);
    return result;
  }

  /**
   * The response type is Void, so execute() returns null. Both values travel in the path, and no
   * body is sent.
   */
  public class StrictUpdateCarList extends RegistrationRequest<Void> {

    /**
     * The two path variables are filled in template order: recordList "r1" with regId "d1" gives
     * "strictUpdateCarList/r1/d1". Both are Strings, so swapped arguments still compile and send
     * the segments in swapped positions.
     */
    private static final String REST_PATH = "strictUpdateCarList/{recordList}/{regId}";

    /**
     * Create a request for the method "strictUpdateCarList".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link StrictUpdateCarList#execute()} method to invoke the
     * remote operation. <p> {@link StrictUpdateCarList#initialize(com.google.api.client.googleapis.
     * services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param recordList
     * @param regId
     */
    protected StrictUpdateCarList(String recordList, String regId) {
      // Both values are checked after the super call. recordList is checked first, so when both
      // are null the exception message names recordList.
      super(Registration.this, "POST", REST_PATH, null, Void.class);
      this.recordList = com.google.api.client.util.Preconditions.checkNotNull(recordList, "Required parameter recordList must be specified.");
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public StrictUpdateCarList setAlt(String alt) {
      return (StrictUpdateCarList) super.setAlt(alt);
    }

    @Override
    public StrictUpdateCarList setFields(String fields) {
      return (StrictUpdateCarList) super.setFields(fields);
    }

    @Override
    public StrictUpdateCarList setKey(String key) {
      return (StrictUpdateCarList) super.setKey(key);
    }

    @Override
    public StrictUpdateCarList setOauthToken(String oauthToken) {
      return (StrictUpdateCarList) super.setOauthToken(oauthToken);
    }

    @Override
    public StrictUpdateCarList setPrettyPrint(Boolean prettyPrint) {
      return (StrictUpdateCarList) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public StrictUpdateCarList setQuotaUser(String quotaUser) {
      return (StrictUpdateCarList) super.setQuotaUser(quotaUser);
    }

    @Override
    public StrictUpdateCarList setUserIp(String userIp) {
      return (StrictUpdateCarList) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String recordList;

    public String getRecordList() {
      return recordList;
    }

    public StrictUpdateCarList setRecordList(String recordList) {
      this.recordList = recordList;
      return this;
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public StrictUpdateCarList setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public StrictUpdateCarList set(String parameterName, Object value) {
      return (StrictUpdateCarList) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "unlinkDeviceToPhone".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link UnlinkDeviceToPhone#execute()} method to invoke the remote
   * operation.
   *
   * @param regId
   * @return the request
   */
  public UnlinkDeviceToPhone unlinkDeviceToPhone(String regId) throws IOException {
    UnlinkDeviceToPhone result = new UnlinkDeviceToPhone(regId);
    initialize(result);
    return result;
  }

  /**
   * This request is keyed by regId, not phoneInfo, so the caller needs the device's regId to build
   * it.
   */
  public class UnlinkDeviceToPhone extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "unlinkDeviceToPhone/{regId}";

    /**
     * Create a request for the method "unlinkDeviceToPhone".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link UnlinkDeviceToPhone#execute()} method to invoke the
     * remote operation. <p> {@link UnlinkDeviceToPhone#initialize(com.google.api.client.googleapis.
     * services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param regId
     */
    protected UnlinkDeviceToPhone(String regId) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public UnlinkDeviceToPhone setAlt(String alt) {
      return (UnlinkDeviceToPhone) super.setAlt(alt);
    }

    @Override
    public UnlinkDeviceToPhone setFields(String fields) {
      return (UnlinkDeviceToPhone) super.setFields(fields);
    }

    @Override
    public UnlinkDeviceToPhone setKey(String key) {
      return (UnlinkDeviceToPhone) super.setKey(key);
    }

    @Override
    public UnlinkDeviceToPhone setOauthToken(String oauthToken) {
      return (UnlinkDeviceToPhone) super.setOauthToken(oauthToken);
    }

    @Override
    public UnlinkDeviceToPhone setPrettyPrint(Boolean prettyPrint) {
      return (UnlinkDeviceToPhone) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public UnlinkDeviceToPhone setQuotaUser(String quotaUser) {
      return (UnlinkDeviceToPhone) super.setQuotaUser(quotaUser);
    }

    @Override
    public UnlinkDeviceToPhone setUserIp(String userIp) {
      return (UnlinkDeviceToPhone) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public UnlinkDeviceToPhone setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public UnlinkDeviceToPhone set(String parameterName, Object value) {
      return (UnlinkDeviceToPhone) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "unregister".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link Unregister#execute()} method to invoke the remote
   * operation.
   *
   * @param regId
   * @return the request
   */
  public Unregister unregister(String regId) throws IOException {
    Unregister result = new Unregister(regId);
    initialize(result);
    return result;
  }

  /**
   * The response type is Void, so execute() returns null. For regId "abc" the path is
   * "unregisterDevice/abc".
   */
  public class Unregister extends RegistrationRequest<Void> {

    private static final String REST_PATH = "unregisterDevice/{regId}";

    /**
     * Create a request for the method "unregister".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link Unregister#execute()} method to invoke the remote
     * operation. <p> {@link Unregister#initialize(com.google.api.client.googleapis.services.Abstrac
     * tGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param regId
     */
    protected Unregister(String regId) {
      super(Registration.this, "POST", REST_PATH, null, Void.class);
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public Unregister setAlt(String alt) {
      return (Unregister) super.setAlt(alt);
    }

    @Override
    public Unregister setFields(String fields) {
      return (Unregister) super.setFields(fields);
    }

    @Override
    public Unregister setKey(String key) {
      return (Unregister) super.setKey(key);
    }

    @Override
    public Unregister setOauthToken(String oauthToken) {
      return (Unregister) super.setOauthToken(oauthToken);
    }

    @Override
    public Unregister setPrettyPrint(Boolean prettyPrint) {
      return (Unregister) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Unregister setQuotaUser(String quotaUser) {
      return (Unregister) super.setQuotaUser(quotaUser);
    }

    @Override
    public Unregister setUserIp(String userIp) {
      return (Unregister) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public Unregister setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public Unregister set(String parameterName, Object value) {
      return (Unregister) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "unregisterCar".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link UnregisterCar#execute()} method to invoke the remote
   * operation.
   *
   * @param carInfo
   * @return the request
   */
  public UnregisterCar unregisterCar(String carInfo) throws IOException {
    UnregisterCar result = new UnregisterCar(carInfo);
    initialize(result);
    return result;
  }

  /**
   * Path-based car removal. carInfo is sent as a path segment, for example "unregisterCar/c1".
   */
  public class UnregisterCar extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "unregisterCar/{carInfo}";

    /**
     * Create a request for the method "unregisterCar".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link UnregisterCar#execute()} method to invoke the remote
     * operation. <p> {@link UnregisterCar#initialize(com.google.api.client.googleapis.services.Abst
     * ractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param carInfo
     */
    protected UnregisterCar(String carInfo) {
      super(Registration.this, "POST", REST_PATH, null, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
      this.carInfo = com.google.api.client.util.Preconditions.checkNotNull(carInfo, "Required parameter carInfo must be specified.");
    }

    @Override
    public UnregisterCar setAlt(String alt) {
      return (UnregisterCar) super.setAlt(alt);
    }

    @Override
    public UnregisterCar setFields(String fields) {
      return (UnregisterCar) super.setFields(fields);
    }

    @Override
    public UnregisterCar setKey(String key) {
      return (UnregisterCar) super.setKey(key);
    }

    @Override
    public UnregisterCar setOauthToken(String oauthToken) {
      return (UnregisterCar) super.setOauthToken(oauthToken);
    }

    @Override
    public UnregisterCar setPrettyPrint(Boolean prettyPrint) {
      return (UnregisterCar) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public UnregisterCar setQuotaUser(String quotaUser) {
      return (UnregisterCar) super.setQuotaUser(quotaUser);
    }

    @Override
    public UnregisterCar setUserIp(String userIp) {
      return (UnregisterCar) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String carInfo;

    public String getCarInfo() {
      return carInfo;
    }

    public UnregisterCar setCarInfo(String carInfo) {
      this.carInfo = carInfo;
      return this;
    }

    @Override
    public UnregisterCar set(String parameterName, Object value) {
      return (UnregisterCar) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "unregisterCar2".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link UnregisterCar2#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.galtelin.cartact.backend.registration.model.CarRecord}
   * @return the request
   */
  public UnregisterCar2 unregisterCar2(com.galtelin.cartact.backend.registration.model.CarRecord content) throws IOException {
    UnregisterCar2 result = new UnregisterCar2(content);
    initialize(result);
    return result;
  }

  /**
   * Body-based car removal. The CarRecord is serialized as the JSON body, and content is not
   * checked for null here.
   */
  public class UnregisterCar2 extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.ServerStatusResult> {

    private static final String REST_PATH = "unregisterCar2";

    /**
     * Create a request for the method "unregisterCar2".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link UnregisterCar2#execute()} method to invoke the remote
     * operation. <p> {@link UnregisterCar2#initialize(com.google.api.client.googleapis.services.Abst
     * ractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param content the {@link com.galtelin.cartact.backend.registration.model.CarRecord}
     */
    protected UnregisterCar2(com.galtelin.cartact.backend.registration.model.CarRecord content) {
      super(Registration.this, "POST", REST_PATH, content, com.galtelin.cartact.backend.registration.model.ServerStatusResult.class);
    }

    @Override
    public UnregisterCar2 setAlt(String alt) {
      return (UnregisterCar2) super.setAlt(alt);
    }

    @Override
    public UnregisterCar2 setFields(String fields) {
      return (UnregisterCar2) super.setFields(fields);
    }

    @Override
    public UnregisterCar2 setKey(String key) {
      return (UnregisterCar2) super.setKey(key);
    }

    @Override
    public UnregisterCar2 setOauthToken(String oauthToken) {
      return (UnregisterCar2) super.setOauthToken(oauthToken);
    }

    @Override
    public UnregisterCar2 setPrettyPrint(Boolean prettyPrint) {
      return (UnregisterCar2) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public UnregisterCar2 setQuotaUser(String quotaUser) {
      return (UnregisterCar2) super.setQuotaUser(quotaUser);
    }

    @Override
    public UnregisterCar2 setUserIp(String userIp) {
      return (UnregisterCar2) super.setUserIp(userIp);
    }

    @Override
    public UnregisterCar2 set(String parameterName, Object value) {
      return (UnregisterCar2) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "updateCarInfoList".
   *
   * This request holds the parameters needed by the registration server.  After setting any
   * optional parameters, call the {@link UpdateCarInfoList#execute()} method to invoke the remote
   * operation.
   *
   * @param recordList
   * @param regId
   * @return the request
   */
  public UpdateCarInfoList updateCarInfoList(String recordList, String regId) throws IOException {
    UpdateCarInfoList result = new UpdateCarInfoList(recordList, regId);
    initialize(result);
    return result;
  }

  public class UpdateCarInfoList extends RegistrationRequest<com.galtelin.cartact.backend.registration.model.CollectionResponseCarRecord> {

    /**
     * This path shares the "collectionresponse_carrecord" prefix with GetCarList. The two differ
     * in method (PUT here, GET there) and in the number of path segments.
     */
    private static final String REST_PATH = "collectionresponse_carrecord/{recordList}/{regId}";

    /**
     * Create a request for the method "updateCarInfoList".
     *
     * This request holds the parameters needed by the the registration server.  After setting any
     * optional parameters, call the {@link UpdateCarInfoList#execute()} method to invoke the remote
     * operation. <p> {@link UpdateCarInfoList#initialize(com.google.api.client.googleapis.services.
     * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param recordList
     * @param regId
     */
    protected UpdateCarInfoList(String recordList, String regId) {
      // A PUT with no body. Both inputs travel in the path, and the response is parsed as
      // CollectionResponseCarRecord.
      super(Registration.this, "PUT", REST_PATH, null, com.galtelin.cartact.backend.registration.model.CollectionResponseCarRecord.class);
      // recordList is checked before regId, so when both are null the message names recordList.
      this.recordList = com.google.api.client.util.Preconditions.checkNotNull(recordList, "Required parameter recordList must be specified.");
      this.regId = com.google.api.client.util.Preconditions.checkNotNull(regId, "Required parameter regId must be specified.");
    }

    @Override
    public UpdateCarInfoList setAlt(String alt) {
      return (UpdateCarInfoList) super.setAlt(alt);
    }

    @Override
    public UpdateCarInfoList setFields(String fields) {
      return (UpdateCarInfoList) super.setFields(fields);
    }

    @Override
    public UpdateCarInfoList setKey(String key) {
      return (UpdateCarInfoList) super.setKey(key);
    }

    @Override
    public UpdateCarInfoList setOauthToken(String oauthToken) {
      return (UpdateCarInfoList) super.setOauthToken(oauthToken);
    }

    @Override
    public UpdateCarInfoList setPrettyPrint(Boolean prettyPrint) {
      return (UpdateCarInfoList) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public UpdateCarInfoList setQuotaUser(String quotaUser) {
      return (UpdateCarInfoList) super.setQuotaUser(quotaUser);
    }

    @Override
    public UpdateCarInfoList setUserIp(String userIp) {
      return (UpdateCarInfoList) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String recordList;

    public String getRecordList() {
      return recordList;
    }

    public UpdateCarInfoList setRecordList(String recordList) {
      this.recordList = recordList;
      return this;
    }

    @com.google.api.client.util.Key
    private String regId;

    public String getRegId() {
      return regId;
    }

    public UpdateCarInfoList setRegId(String regId) {
      this.regId = regId;
      return this;
    }

    @Override
    public UpdateCarInfoList set(String parameterName, Object value) {
      return (UpdateCarInfoList) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link Registration}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport, which should normally be:
     *        <ul>
     *        <li>Google App Engine:
     *        {@code com.google.api.client.extensions.appengine.http.UrlFetchTransport}</li>
     *        <li>Android: {@code newCompatibleTransport} from
     *        {@code com.google.api.client.extensions.android.http.AndroidHttp}</li>
     *        <li>Java: {@link com.google.api.client.googleapis.javanet.GoogleNetHttpTransport#newTrustedTransport()}
     *        </li>
     *        </ul>
     * @param jsonFactory JSON factory, which may be:
     *        <ul>
     *        <li>Jackson: {@code com.google.api.client.json.jackson2.JacksonFactory}</li>
     *        <li>Google GSON: {@code com.google.api.client.json.gson.GsonFactory}</li>
     *        <li>Android Honeycomb or higher:
     *        {@code com.google.api.client.extensions.android.json.AndroidJsonFactory}</li>
     *        </ul>
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // The last argument is legacyDataWrapper. With false, response JSON is parsed as it stands
      // and is not unwrapped from an outer "data" object. Requests resolve against the root URL
      // followed by the service path, which is how DEFAULT_BASE_URL is formed.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // The super constructor takes no batch path, so it is set here afterwards. Batch calls are
      // sent to the root URL followed by "batch", not under the service path.
      setBatchPath(DEFAULT_BATCH_PATH);
    }

    /** Builds a new instance of {@link Registration}. */
    @Override
    public Registration build() {
      // The client is built from this builder's current settings. Later builder calls do not
      // change a client returned earlier through this method's result.
      return new Registration(this);
    }

    /**
     * This changes where requests go for this builder only. The DEFAULT_ constants keep their
     * values.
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

    /**
     * Suppressing required-parameter checks does not reach the null checks in the request
     * constructors below. Those constructors call Preconditions.checkNotNull directly, so a null
     * regId, phoneInfo, carInfo, count or recordList still throws NullPointerException when the
     * request is created.
     */
    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link RegistrationRequestInitializer}.
     */
    public Builder setRegistrationRequestInitializer(
        RegistrationRequestInitializer registrationRequestInitializer) {
      // This stores the initializer in the same slot as setGoogleClientRequestInitializer.
      // Whichever of the two is called last is the one applied to every request.
      return (Builder) super.setGoogleClientRequestInitializer(registrationRequestInitializer);
    }

    /**
     * This shares its slot with setRegistrationRequestInitializer, so the last call of either
     * wins.
     */
    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
