package telemetry;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * The telemetry service of Play services, as its client gets it.
 */
public interface TelemetryService {
    /**
     * Takes one TelemetryData record per call.
     */
    void log(TelemetryData data);
}
