// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math.functional;

/** A real function that can be derived. */
public interface Function extends orbital.logic.functor.Function {
	Function derive();
}
