// Stand-in for Play services' GoogleSignInOptions (play-services-auth): not rebuilt, see README.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final String serverClientId;
    private final boolean idTokenRequested;
    private final boolean emailRequested;

    private GoogleSignInOptions(Builder builder) {
        this.serverClientId = builder.serverClientId;
        this.idTokenRequested = builder.idTokenRequested;
        this.emailRequested = builder.emailRequested;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean idTokenRequested;
        private boolean emailRequested;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            if (options != null) {
                serverClientId = options.serverClientId;
                idTokenRequested = options.idTokenRequested;
                emailRequested = options.emailRequested;
            }
        }

        /**
         * Accepts any id, null or empty included, and a later call replaces the earlier one; Play
         * services' builder rejects an empty id or a second, different one.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            this.idTokenRequested = true;
            return this;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
