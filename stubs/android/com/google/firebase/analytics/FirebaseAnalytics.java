/*
 * Plain stand-in for Firebase Analytics (com.google.firebase.analytics), an outside service:
 * nothing is sent anywhere. The app only obtains the instance.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
