// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math.functional;

import java.io.Serializable;

import orbital.math.Values;

public final class Functions {
	private Functions() {
	}

	/** A function of real numbers, given by its value at a double. */
	private abstract static class RealFunction implements Function, Serializable {
		private static final long serialVersionUID = 1L;

		abstract double value(double x);

		public Object apply(Object x) {
			return Values.getDefaultInstance().valueOf(value(((Number) x).doubleValue()));
		}

		public Function derive() {
			throw new UnsupportedOperationException("this derivative is not provided");
		}
	}

	private static double sigma(double x) {
		return 1 / (1 + Math.exp(-x));
	}

	/** The logistic function 1/(1+e^-x), whose derivative is logistic*(1-logistic). */
	public static final Function logistic = new RealFunction() {
		private static final long serialVersionUID = 1L;

		double value(double x) {
			return sigma(x);
		}

		public Function derive() {
			return new RealFunction() {
				private static final long serialVersionUID = 1L;

				double value(double x) {
					return sigma(x) * (1 - sigma(x));
				}
			};
		}
	};

	public static final Function tanh = new RealFunction() {
		private static final long serialVersionUID = 1L;

		double value(double x) {
			return Math.tanh(x);
		}
	};
}
