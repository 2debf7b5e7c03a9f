/*
 * Play services client for client telemetry. The static block builds the Api descriptor from a
 * client key and TelemetryClientFactory, and GoogleApi uses that descriptor to create the
 * connection. log wraps each TelemetryData in a TelemetryCallback task call and submits it as a
 * best-effort write.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi implements TelemetryLoggingClient {
    public static final int DEFAULT_FLAG;
    private static final Api.ClientKey CLIENT_KEY;
    private static final Api.AbstractClientBuilder CLIENT_BUILDER;
    private static final Api API;

    static {
        DEFAULT_FLAG = 0;
        CLIENT_KEY = new Api.ClientKey();
        CLIENT_BUILDER = new TelemetryClientFactory();
        // The client key ties connections built by CLIENT_BUILDER to this Api name.
        API = new Api("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public TelemetryClient(final Context context, final TelemetryLoggingOptions options) {
        super(context, TelemetryClient.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task log(final TelemetryData telemetryData) {
        final TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(zad.zaa);
        // Required features are declared, and missing ones are not resolved automatically.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryCallback(telemetryData));
        // The returned Task is completed with null by TelemetryCallback once the service call
        // returns.
        return super.doBestEffortWrite(builder.build());
    }
}
