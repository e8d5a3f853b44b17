// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.math.functional;

import orbital.logic.functor.BinaryFunction;
import orbital.math.Values;

public final class Operations {
	private Operations() {
	}

	/** A number times a number, or a number times a function (the scaled function). */
	public static final BinaryFunction times = new BinaryFunction() {
		public Object apply(final Object factor, final Object other) {
			if (!(other instanceof Function))
				return Values.getDefaultInstance().valueOf(((Number) factor).doubleValue() * ((Number) other).doubleValue());
			final Function function = (Function) other;
			return new Function() {
				public Object apply(Object x) {
					return times.apply(factor, function.apply(x));
				}

				public Function derive() {
					return (Function) times.apply(factor, function.derive());
				}
			};
		}
	};
}
