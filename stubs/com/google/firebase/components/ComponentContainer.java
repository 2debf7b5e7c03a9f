// Stand-in for Firebase components' ComponentContainer: hands a factory the components it depends on.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    Object get(Class type);

    Set setOf(Class type);
}
