// Stand-in for a Kotlin class reference backed by a Java class.
package jvmtypes;

import types.KClass;

public class ClassReference implements KClass {
    private final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    public Class getJClass() {
        return jClass;
    }
}
