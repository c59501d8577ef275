package com.galtelin.cartact.backend.registration;

/**
 * Initializes the global parameters of every Registration request; set it with
 * {@link Registration.Builder#setRegistrationRequestInitializer}.
 */
public class RegistrationRequestInitializer
    extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {
}
