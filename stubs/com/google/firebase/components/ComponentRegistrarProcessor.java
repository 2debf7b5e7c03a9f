// Stand-in for Firebase components' ComponentRegistrarProcessor: turns a registrar into the components the runtime uses.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List processRegistrar(ComponentRegistrar registrar);
}
