/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager), written from the
 * app's calls. No screen of the SDK runs here, so no activity result is one of its own: each is
 * logged and left to the app.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.i("FacebookSdk", "result " + resultCode + " for request " + requestCode + " is not the SDK's");
                    return false;
                }
            };
        }
    }
}
