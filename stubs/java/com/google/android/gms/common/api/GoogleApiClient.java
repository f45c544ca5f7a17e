// Stand-in for Play services' GoogleApiClient (play-services-base, not on the class path): not
// rebuilt, see README. No service is bound: connect() connects at once. With
// enableAutoManage it also follows the activity (connect on start, disconnect on stop).
// ConnectionResult comes from the served play-services-basement.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.apis = Collections.unmodifiableMap(new LinkedHashMap<>(apis));
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    /** The options given with addApi for this api, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();
        private FragmentActivity managingActivity;
        private OnConnectionFailedListener failedListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(@NonNull FragmentActivity activity, OnConnectionFailedListener listener) {
            this.managingActivity = activity;
            this.failedListener = listener;
            return this;
        }

        public <O> Builder addApi(@NonNull Api<O> api, @NonNull O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addApi(@NonNull Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis, failedListener);
            if (managingActivity != null) {
                // addObserver replays the events the activity has already passed (ON_START included).
                managingActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        client.connect();
                    } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                        client.disconnect();
                    }
                });
            }
            return client;
        }
    }
}
