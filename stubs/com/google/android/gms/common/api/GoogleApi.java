// Stand-in for Play services' GoogleApi: builds its API's client once and runs each call on it at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class GoogleApi {
    private final Context context;
    private final Api api;
    private final Object options;
    private Api.Client client;

    protected GoogleApi(Context context, Api api, Object options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    /**
     * Runs the call at once on the calling thread; Play services hands it to its connection
     * manager instead.
     */
    protected Task doBestEffortWrite(TaskApiCall call) {
        synchronized (this) {
            if (client == null) {
                client = api.clientBuilder.buildClient(context, context.getMainLooper(), new ClientSettings(), options, null, null);
            }
        }
        TaskCompletionSource source = new TaskCompletionSource();
        call.execute(client, source);
        return source.getTask();
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
