// Stand-in for Play services' GmsClient and the service it binds: Play services doesn't run on this host, so the telemetry service writes each report to logcat.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import telemetry.TelemetryService;

public abstract class GmsClient implements Api.Client {
    private final TelemetryService service = data -> Log.i("GmsClient", "telemetry report " + data);

    protected GmsClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
    }

    public Object getService() {
        return service;
    }
}
