// Stand-in for Play services' TelemetryLoggingClient: sends a telemetry report.
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.Task;

public interface TelemetryLoggingClient {
    Task log(TelemetryData data);
}
