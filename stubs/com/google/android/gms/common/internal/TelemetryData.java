// Stand-in for Play services' TelemetryData: one telemetry report (its contents are read by Play services only).
package com.google.android.gms.common.internal;

public final class TelemetryData {
}
