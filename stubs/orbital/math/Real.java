// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math;

/** A real number. */
public final class Real extends Number implements Arithmetic {
	private static final long serialVersionUID = 1L;
	private final double value;

	Real(double value) {
		this.value = value;
	}

	public Arithmetic multiply(Arithmetic factor) {
		return new Real(value * ((Number) factor).doubleValue());
	}

	public Arithmetic subtract(Arithmetic subtrahend) {
		return new Real(value - ((Number) subtrahend).doubleValue());
	}

	public double doubleValue() {
		return value;
	}

	public float floatValue() {
		return (float) value;
	}

	public long longValue() {
		return (long) value;
	}

	public int intValue() {
		return (int) value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
