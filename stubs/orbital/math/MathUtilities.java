// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math;

import java.util.Arrays;

public final class MathUtilities {
	private MathUtilities() {
	}

	/** Whether a and b differ by at most the tolerance. */
	public static boolean equals(double a, double b, double tolerance) {
		return a == b || Math.abs(a - b) <= tolerance;
	}

	public static String format(float[] values) {
		return Arrays.toString(values);
	}

	public static String format(Object[] values) {
		return Arrays.toString(values);
	}
}
