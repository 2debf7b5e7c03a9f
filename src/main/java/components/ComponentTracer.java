/*
 * Wraps each component a registrar supplies so that building a named component is bracketed by a
 * push and pop on ComponentTrace. The returned list keeps the registrar's order, and components
 * with a null name pass through unchanged.
 */
package components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class ComponentTracer implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(final ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component component : componentRegistrar.getComponents()) {
            final String name = component.getName();
            if (name != null) {
                // wrap the factory so that creating a named component is traced
                final Component original = component;
                // withFactory yields a copy carrying the new factory; the captured original keeps
                // its own factory, which still does the real creation inside the trace.
                component = original.withFactory(new ComponentFactory() {
                    @Override
                    public Object create(ComponentContainer container) {
                        try {
                            ComponentTrace.push(name);
                            return original.getFactory().create(container);
                        } finally {
                            // The pop sits in finally so each push is matched even when the
                            // wrapped factory throws.
                            ComponentTrace.pop();
                        }
                    }
                });
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
