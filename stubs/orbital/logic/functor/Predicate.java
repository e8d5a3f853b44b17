// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.logic.functor;

public interface Predicate {
	boolean apply(Object argument);
}
