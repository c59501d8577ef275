/*
 * Reacts to Firebase instance ID token refreshes: fetches the current token, keeps it in a field,
 * saves it under the KEY_FIREBASE_TOKEN key through PersistStore, then hands it to
 * sendRegistrationToServer.
 */
package com.galtelin.cartact.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galtelin.cartact.utils.PersistStore;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private String refreshedToken;
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        PersistStore.persistConstValue(getApplicationContext(), "KEY_FIREBASE_TOKEN", refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
    }
}
