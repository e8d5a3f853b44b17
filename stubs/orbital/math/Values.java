// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math;

public class Values implements ValueFactory {
	public static final Real ZERO = new Real(0);
	public static final Real ONE = new Real(1);
	private static final Values defaultInstance = new Values();

	public static Values getDefaultInstance() {
		return defaultInstance;
	}

	public Real valueOf(int value) {
		return new Real(value);
	}

	public Real valueOf(double value) {
		return new Real(value);
	}
}
