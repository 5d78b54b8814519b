// Stand-in for the component wrapping hook of the Firebase components runtime.
package components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/** Returns the registrar's components, each possibly wrapped. */
public interface ComponentWrapper {
    List<Component<?>> wrapComponents(ComponentRegistrar registrar);
}
