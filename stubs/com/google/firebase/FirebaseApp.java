package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase app object: holds the application context that the stand-ins need.
 * FirebaseInitProvider initializes it when the app's process starts; each start is a new app, so
 * the stand-ins that keep state in the process begin afresh with it.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
