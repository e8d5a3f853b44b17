// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math;

public interface ValueFactory {
	Real valueOf(int value);

	Real valueOf(double value);
}
