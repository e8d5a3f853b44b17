/*
 * Computes 2·logistic(x)−1, mapping any real into (-1, 1) with 0 mapped to 0, as an
 * Arithmetic-valued functor and as float helpers with a derivative.
 */
package quarolix.game.computer;

import orbital.math.Arithmetic;
import orbital.math.Real;
import orbital.math.Values;
import orbital.math.functional.Function;
import orbital.math.functional.Functions;
import orbital.math.functional.Operations;
import orbital.moon.math.functional.AbstractFunctor;

/**
 * Logistic function shifted to the range (-1, 1).
 */
final class ShiftedLogistic extends AbstractFunctor implements Function {
	private static final Values vf = Values.getDefaultInstance();
	
	public Object apply(Object x) {
		return vf.valueOf(2).multiply((Arithmetic)Functions.logistic.apply(x)).subtract(vf.valueOf(1));
	}
	public static float apply(float x) {
		// Example: x=0 gives 2/(1+1)−1 = 0.
		return 2.0f/(1.0f+(float)Math.exp(-x))-1.0f;
	}
	/** derivate. */
	public static float deriveApply(float x) {
		// Derivative is 2·f·(1−f) with f the logistic value; at x=0, f=0.5 gives 0.5.
		float fx =1.0f/(1.0f+(float)Math.exp(-x));
		return 2.0f * fx*(1.0f-fx);
	}

	/**
	 * the norm of this function.
	 */
	public Real norm() {
		return Values.ONE;
	}

	public Function derive() {
	  // The constant shift drops out, leaving twice the logistic derivative.
	  return (Function)Operations.times.apply(vf.valueOf(2), Functions.logistic.derive());
	}

	public Function integrate() {
		throw new UnsupportedOperationException();
	}
}
