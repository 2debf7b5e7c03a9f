// Stand-in for Play services' RemoteCall: the body of a call, run with the client and the task source it completes.
package com.google.android.gms.common.api.internal;

public interface RemoteCall {
    void accept(Object client, Object source);
}
