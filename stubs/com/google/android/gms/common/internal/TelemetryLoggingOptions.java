// Stand-in for Play services' TelemetryLoggingOptions: the options of a telemetry client (none are read here).
package com.google.android.gms.common.internal;

public final class TelemetryLoggingOptions {
}
