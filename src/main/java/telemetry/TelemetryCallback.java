/*
 * Remote call run against a connected telemetry client: it logs the stored TelemetryData through
 * the client's service and then completes the task.
 */
package telemetry;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryCallback implements RemoteCall {
    public final TelemetryData request;

    public TelemetryCallback(final TelemetryData request) {
        this.request = request;
    }

    @Override
    public final void accept(final Object o, final Object o2) {
        final TelemetryGmsClient client = (TelemetryGmsClient)o;
        final TaskCompletionSource source = (TaskCompletionSource)o2;
        ((TelemetryService)client.getService()).log(this.request);
        // Completed right after log returns; if log throws, the task is not completed here.
        source.setResult(null);
    }
}
