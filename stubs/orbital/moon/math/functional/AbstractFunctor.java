// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.moon.math.functional;

/** The base of functors. */
public abstract class AbstractFunctor {
}
