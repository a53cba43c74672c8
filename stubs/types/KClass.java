// Stand-in for a Kotlin class reference.
package types;

public interface KClass {
}
