package com.galtelin.cartact.backend.scheduling;

/**
 * Initializes the global parameters of every Scheduling request; set it with
 * {@link Scheduling.Builder#setSchedulingRequestInitializer}.
 */
public class SchedulingRequestInitializer
    extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {
}
