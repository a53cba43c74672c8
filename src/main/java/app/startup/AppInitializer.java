/*
 * Creates the startup components listed in an app-metadata Bundle, each at most once per instance,
 * after first creating the components it declares as dependencies. getInstance lazily builds one
 * shared instance. discoverComponents picks the keys whose value equals a string resource, keeps
 * those naming a StartupComponent class in discoveredClasses, and hands each one to
 * initializeComponent. initializeComponent instantiates the class by reflection, recurses into its
 * missing dependencies, calls create with the application context and caches the result in
 * createdComponents. A set of classes still being built is shared through the recursion, and that
 * set is how a dependency cycle is caught.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.elvinix.es.prensadeportiva.R;

import failures.InitializationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceState;

public final class AppInitializer {

    /*AppInitializer descubre los componentes de arranque declarados y los inicializa
    *junto con sus dependencias, una sola vez.
     */

    public static volatile AppInitializer instance;
    /**
     * Keeps the classes found by earlier discovery passes as well, so a later discoverComponents
     * call walks them again; any that are already created are answered from createdComponents.
     */
    public final HashSet discoveredClasses;
    public final Context appContext;
    /**
     * Maps each component class to the object its create returned; a key here means the class is
     * finished and will not be built again.
     */
    public final HashMap createdComponents;
    public static final Object LOCK = new Object();

    public AppInitializer(Context context) {
        // The application context is stored instead of the caller's, so the shared instance does
        // not hold on to whichever Activity or Service asked for it first.
        appContext = context.getApplicationContext();
        discoveredClasses = new HashSet<>();
        createdComponents = new HashMap<>();
    }

    /**
     * Double-checked locking: the volatile field lets the common path skip LOCK, and the second
     * null test inside the lock stops two threads that both saw null from building two instances.
     * The context passed to any call after the first is ignored.
     */
    public static AppInitializer getInstance(final Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(final Bundle metadata) {

        /*Obtenga una variable de cadena personalizada para este proceso.*/
        final String appInitializeProviderId = appContext.getString(R.string.app_initialize_provider_id);
        if (metadata != null) {
            // One in-progress set serves every top-level initialization in this pass; each
            // successful build removes its class again, so the set holds only the classes on the
            // current dependency path.
            final HashSet componentsToInitialize = new HashSet<>();
            final Iterator keys = metadata.keySet().iterator();
            while (keys.hasNext()) {
                final String key = (String) keys.next();
                // A value that is not a String comes back as null and never matches the provider
                // id.
                final String value = metadata.getString(key, null);
                if (appInitializeProviderId.equals(value)) {
                    // Descubra componentes de Startup y agregue a la cola de elementos para inicializar.
                    final Class<StartupComponent> componentClass = StartupComponent.class;
                    final Class cls;
                    try {
                        // A listed class name that cannot be loaded aborts discovery with an
                        // InitializationException; a class that loads but is not a
                        // StartupComponent is skipped silently by the next check.
                        cls = Class.forName(key);

                    } catch (final ClassNotFoundException e) {
                        throw new InitializationException(e);
                    }
                    if (componentClass.isAssignableFrom(cls)) {
                        discoveredClasses.add(cls);
                    }
                }
            }
            // Inicializar todos los componentes descubiertos.
            final Iterator classIterator = discoveredClasses.iterator();
            while (classIterator.hasNext()) {
                initializeComponent((Class) classIterator.next(), componentsToInitialize);
            }
        }
    }

    /**
     * Returns the cached object when the class is already created; otherwise it marks the class in
     * progress, builds its missing dependencies depth-first, then builds the class itself and
     * caches it. Example: A depends on B and B depends on A. Building A puts A in the set, and the
     * recursion into B adds B. B's dependency A is not cached yet, so the call for A finds it in
     * the set and throws IllegalStateException. B's catch block and then A's wrap that exception
     * in InitializationException.
     */
    public final Object initializeComponent(final Class component, final HashSet componentsInProgressSet) {
        final HashMap interim = this.createdComponents;
        /*Solo se abre una sección de traza si el rastreo está habilitado.*/

        if (TraceState.isEnabled()) {
            Trace.beginSection(component.getSimpleName());
        }
        try {

            if (componentsInProgressSet.contains(component)) {
                final StringBuilder nomPublicado = new StringBuilder();
                nomPublicado.append("Cannot initialize ");
                nomPublicado.append(component.getName());
                nomPublicado.append(". Cycle detected.");
                throw new IllegalStateException(nomPublicado.toString());

            }
            if (!interim.containsKey(component)) {
                componentsInProgressSet.add(component);

                final Object component3;
                // A no-argument constructor is required. The instance is made before its
                // dependencies because dependencies() is asked of the instance itself.
                try {
                    /*instanciar el componente por reflexión*/
                    final StartupComponent component2 = (StartupComponent) component.getDeclaredConstructor().newInstance();
                    List<?> dependencies = component2.dependencies();
                    // inicializar dependencias
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class<?> dependency = (Class) it.next();
                            // inicializamos primero cada dependencia que falte.
                            if (!interim.containsKey(dependency)) {
                                // The objects created for dependencies are not passed to create;
                                // they are only cached.
                                initializeComponent(dependency, componentsInProgressSet);
                            }
                        }
                    }

                    // inicializar el componente
                    component3 = component2.create(appContext);
                    // The class leaves the in-progress set only after create returns, so a cycle
                    // back to it is detected at any depth while it is being built.
                    componentsInProgressSet.remove(component);
                    interim.put(component, component3);
                } catch (Throwable throwable) {
                    throw new InitializationException(throwable);
                }
                return component3;
            }
            return interim.get(component);
        } finally {
            // Runs on every exit path, including a detected cycle and a wrapped failure.
            Trace.endSection();
        }

    }
}
