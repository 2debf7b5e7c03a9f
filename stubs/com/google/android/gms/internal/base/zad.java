// Stand-in for Play services' internal list of the base library's features: the one a telemetry call needs.
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zad {
    public static final Feature[] zaa = {new Feature("client_telemetry")};

    private zad() {
    }
}
