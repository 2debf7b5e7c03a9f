// Stand-in for Play services' GmsLogger (not served from Maven Central): the tag a logger writes under.
package com.google.android.gms.common.internal;

public class GmsLogger {

    private final String tag;

    public GmsLogger(String tag) {
        this.tag = tag;
    }
}
