/*
 * Copies a registrar's components into a new list in the same order. Each component whose g()
 * string is non-null is swapped for the result of r(), given a lambda that calls runTraced with
 * that string as the trace section label; the rest are added unchanged.
 */
package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import d6.d_2;
import d6.e_2;
import d6.j_2;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements j_2
{

    @Override
    public List<d_2<?>> a(ComponentRegistrar registrar)
    {
        List<d_2<?>> components = new ArrayList<>();
        for (d_2<?> component : registrar.getComponents())
        {

            String name = component.g();
            if (name != null)
            {
                // Named components get a factory that runs inside a trace section.
                d_2 original = component;
                component = original.r(container -> runTraced(name, original, container));
            }

            components.add(component);
        }
        return components;
    }

    private static Object runTraced(String name, d_2 component, e_2 container)
    {
        try
        {
            TraceSection.beginSection(name);
            return component.f().a(container);
        }
        finally
        {
            // Running in finally ends the section even when the factory call throws, so begin and
            // end stay paired.
            TraceSection.endSection();
        }
    }
}
