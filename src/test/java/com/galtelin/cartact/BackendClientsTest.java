/*
 * Checks the Registration, Messaging and Scheduling clients against the BackendServer that
 * AppHarness starts on this machine. Each client is built with an Android HTTP transport, an
 * Android JSON factory and Constants.ROOT_URL as its root. The first test only builds requests and
 * compares their method and full URL, so nothing is sent. The second test executes calls and
 * checks both the parsed reply and the server's cars and alerts maps, which AppHarness clears
 * before each test.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtelin.cartact.backend.messaging.Messaging;
import com.galtelin.cartact.backend.messaging.model.MessageRecordLog;
import com.galtelin.cartact.backend.registration.Registration;
import com.galtelin.cartact.backend.scheduling.Scheduling;
import com.galtelin.cartact.restdata.AlertData;
import com.galtelin.cartact.restdata.CarData;
import com.galtelin.cartact.utils.Constants;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.HttpRequest;
import com.google.gson.Gson;

import org.junit.Test;

/** Job 18: the backend clients, as the app builds them, against the backend stand-in. */
public class BackendClientsTest extends AppHarness {

    /**
     * Builds a fresh client on each call; passing null as the third argument means no request
     * initializer is applied to the requests it makes.
     */
    private static Registration registration() {
        return new Registration.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(Constants.ROOT_URL).build();
    }

    private static Messaging messaging() {
        return new Messaging.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(Constants.ROOT_URL).build();
    }

    /**
     * buildHttpRequest assembles the request without executing it. The expected URL is the root
     * URL followed by the service path and the REST path, for example ROOT_URL +
     * "registration/v1/registerCar/KA%2001".
     */
    private static void assertRequest(String method, String path, AbstractGoogleClientRequest<?> request) throws Exception {
        HttpRequest http = request.buildHttpRequest();
        assertEquals(method, http.getRequestMethod());
        assertEquals(Constants.ROOT_URL + path, http.getUrl().build());
    }

    @Test
    public void requestsGoToRootServicePathAndRestPathWithTheirMethod() throws Exception {
        // The space in the path parameter is percent-encoded, so "KA 01" appears in the URL as
        // KA%2001.
        assertRequest("POST", "registration/v1/registerCar/KA%2001", registration().registerCar("KA 01"));
        assertRequest("POST", "registration/v1/unregisterCar/KA01", registration().unregisterCar("KA01"));
        assertRequest("GET", "registration/v1/collectionresponse_carrecord/reg1", registration().getCarList("reg1"));
        assertRequest("POST", "messaging/v1/sendMessage/hello", messaging().messagingEndpoint().sendMessage("hello"));
        Scheduling scheduling = new Scheduling.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(Constants.ROOT_URL).build();
        assertRequest("POST", "scheduling/v1/sendPendingMessages", scheduling.schedulerEndpoint().sendPendingMessages());
        // updateDataStores is sent as a PUT, and its REST path is the literal segment "void".
        assertRequest("PUT", "scheduling/v1/void", scheduling.schedulerEndpoint().updateDataStores());
    }

    @Test
    public void registerUnregisterAndSendParseTheBackendsAnswers() throws Exception {
        CarData car = new CarData();
        car.cc = CC;
        car.cn = "KA01AB1234";
        car.device_id = "device/1";
        String json = new Gson().toJson(car);
        // registerCar takes the car as Gson JSON. The server keys it as cc/cn/device_id, so the
        // slash inside "device/1" stays part of the key "234/KA01AB1234/device/1".
        assertTrue(registration().registerCar(json).execute().getSuccess());
        assertTrue(backend.cars.containsKey("234/KA01AB1234/device/1"));
        // Unregistering with the same JSON removes that same key.
        assertTrue(registration().unregisterCar(json).execute().getSuccess());
        assertFalse(backend.cars.containsKey("234/KA01AB1234/device/1"));

        AlertData alert = new AlertData();
        alert.uidMsg = "u1";
        alert.carNum = "KA01AB1234";
        alert.senderNum = PHONE;
        alert.alertType = "Fire";
        alert.date = 1234L;
        // The returned MessageRecordLog echoes the alert's fields under other names: uidMsg comes
        // back as uidmsg, senderNum as senderPhnNum and date as timeMilis. The server stores the
        // alert under its uidMsg.
        MessageRecordLog log = messaging().messagingEndpoint().sendMessage(new Gson().toJson(alert)).execute();
        assertEquals("u1", log.getUidmsg());
        assertEquals(PHONE, log.getSenderPhnNum());
        assertEquals(Long.valueOf(1234L), log.getTimeMilis());
        assertTrue(backend.alerts.containsKey("u1"));
    }
}
