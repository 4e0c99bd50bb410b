/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager), written from the
 * app's calls: it takes the results of the SDK's own screens, which answer with its request codes.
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
                    if (!FacebookSdk.isFacebookRequestCode(requestCode)) {
                        return false;
                    }
                    Log.i("FacebookSdk", "result " + resultCode + " for request " + requestCode);
                    return true;
                }
            };
        }
    }
}
