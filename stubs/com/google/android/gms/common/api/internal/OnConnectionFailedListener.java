// Stand-in for Play services' OnConnectionFailedListener: told when a client can't connect.
package com.google.android.gms.common.api.internal;

public interface OnConnectionFailedListener {
}
