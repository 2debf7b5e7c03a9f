/*
 * A Play services GmsClient for the telemetry service, built by TelemetryClientFactory for
 * TelemetryClient. Its constructor passes the context, looper, client settings and both connection
 * listeners to GmsClient. GmsClient runs the connection and reports its outcome through those
 * listeners.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * The client of the telemetry service that TelemetryClientFactory builds for TelemetryClient.
 */
final class TelemetryGmsClient extends GmsClient {
    TelemetryGmsClient(final Context context, final Looper looper, final ClientSettings clientSettings, final TelemetryLoggingOptions options, final ConnectionCallbacks connectionCallbacks, final OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
