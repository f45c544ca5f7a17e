// Stand-in for the Facebook Android SDK's CallbackManager: not rebuilt, see README.
// The stand-in sign-in never leaves the app, so no activity result is ever meant for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns true when the result belonged to a Facebook request; the stand-in starts none. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
