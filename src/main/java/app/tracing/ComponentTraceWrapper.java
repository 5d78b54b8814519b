/*
 * Rebuilds a registrar's component list, keeping its order, so that each component with a non-null
 * name gets a factory running the original factory between TraceSection.begin and
 * TraceSection.end. Components without a name pass through unchanged.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

/**
 * A {@link ComponentRegistrarProcessor} implementation that wraps the factory of every named
 * component so that its creation runs inside a {@link TraceSection}.
 */
public class ComponentTraceWrapper implements ComponentRegistrarProcessor {
    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> wrapped = new ArrayList<>();

        List<Component<?>> components = registrar.getComponents();

        for (Component component : components) {
            String name = component.getName();

            if (name != null) {
                // The unwrapped component is kept in original because component is reassigned
                // next, and the lambda must still reach the old factory.
                Component original = component;
                component = component.withFactory((container) -> runInTrace(name, original, container));
            }

            wrapped.add(component);
        }

        return wrapped;
    }

    private static Object runInTrace(String componentName, Component<?> component, ComponentContainer container) {
        try {
            TraceSection.begin(componentName);
            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }
    }
}
