// Stand-in for Firebase components' Component: what a component provides, what it needs and the factory that makes it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase, whose builder can set a name, nothing here sets one, so getName always gives
 * null.
 */
public final class Component {
    private final String name;
    private final Class type;
    private final boolean intoSet;
    private final List dependencies;
    private final ComponentFactory factory;

    private Component(String name, Class type, boolean intoSet, List dependencies, ComponentFactory factory) {
        this.name = name;
        this.type = type;
        this.intoSet = intoSet;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static Builder builder(Class type) {
        return new Builder(type, false);
    }

    /** A component that adds its value to the set of all components of the type. */
    public static Builder intoSetBuilder(Class type) {
        return new Builder(type, true);
    }

    public static Component intoSet(final Object value, Class type) {
        return intoSetBuilder(type).factory(container -> value).build();
    }

    public String getName() {
        return name;
    }

    public ComponentFactory getFactory() {
        return factory;
    }

    public Component withFactory(ComponentFactory factory) {
        return new Component(name, type, intoSet, dependencies, factory);
    }

    public static final class Builder {
        private final Class type;
        private final boolean intoSet;
        private final List dependencies = new ArrayList();
        private ComponentFactory factory;

        private Builder(Class type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        /**
         * Firebase's builder rejects a dependency on the type the component itself provides; this
         * one adds any.
         */
        public Builder add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder factory(ComponentFactory factory) {
            this.factory = factory;
            return this;
        }

        public Component build() {
            if (factory == null) {
                throw new IllegalStateException("Missing factory for " + type.getName());
            }
            return new Component(null, type, intoSet, dependencies, factory);
        }
    }
}
