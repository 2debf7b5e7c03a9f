// Stand-in for Play services' TaskApiCall: a remote call with the features it needs.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCall {
    private final RemoteCall call;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private TaskApiCall(RemoteCall call, Feature[] features, boolean autoResolveMissingFeatures) {
        this.call = call;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the call on the client; the call completes source. */
    public void execute(Object client, TaskCompletionSource source) {
        // Runs the call without checking features or autoResolveMissingFeatures; Play services
        // first checks that the connected service offers those features.
        call.accept(client, source);
    }

    public static final class Builder {
        private RemoteCall call;
        private Feature[] features;
        private boolean autoResolveMissingFeatures = true;

        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolve) {
            this.autoResolveMissingFeatures = autoResolve;
            return this;
        }

        public Builder run(RemoteCall call) {
            this.call = call;
            return this;
        }

        public TaskApiCall build() {
            if (call == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskApiCall(call, features, autoResolveMissingFeatures);
        }
    }
}
