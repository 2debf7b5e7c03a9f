/*
 * Builder that the TelemetryClient Api descriptor uses to create its connection. buildClient casts
 * the options to TelemetryLoggingOptions and constructs a TelemetryGmsClient with the given
 * looper, settings and callbacks.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

final class TelemetryClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(final Context context, final Looper looper, final ClientSettings clientSettings, final Object options, final ConnectionCallbacks connectionCallbacks, final OnConnectionFailedListener connectionFailedListener) {
        // Any options type other than TelemetryLoggingOptions fails this cast with
        // ClassCastException; TelemetryClient's constructor accepts only that type.
        return new TelemetryGmsClient(context, looper, clientSettings, (TelemetryLoggingOptions)options, connectionCallbacks, connectionFailedListener);
    }
}
