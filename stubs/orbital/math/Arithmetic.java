// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math;

public interface Arithmetic {
	Arithmetic multiply(Arithmetic factor);

	Arithmetic subtract(Arithmetic subtrahend);
}
