/*
 * Plain stand-in for Firebase (com.google.firebase), an outside service: nothing is sent
 * anywhere. initializeApp only remembers the application context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Never gives null here, unlike Firebase, which returns null when no default options can be
     * read from the resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }
}
