/*
 * Tests the heuristics of the computer player: the shifted logistic and its derivative, a weighted
 * feature sum squashed by it, and a choice among weight sets by a balance value. Constant features
 * and a 1x1 field keep every expected value computable by hand.
 */
package quarolix.game.computer;

import static org.junit.Assert.*;

import org.junit.Test;

import orbital.logic.functor.Function;
import orbital.math.Values;

public class HeuristicTest {
	/**
	 * Logistic function; 2*sigma(x)-1 is the shifted logistic, which ranges over (-1,1).
	 */
	private static double sigma(double x) {
		return 1/(1+Math.exp(-x));
	}
	private static double value(Function f, Object x) {
		return ((Number)f.apply(x)).doubleValue();
	}
	/** A feature of the given value. */
	private static Function constant(final double value) {
		return new Function() {
			public Object apply(Object field) {
				return new Double(value);
			}
		};
	}

	@Test
	public void shiftedLogistic() {
		ShiftedLogistic f = new ShiftedLogistic();
		assertEquals(2*sigma(0.7)-1, value(f, Values.getDefaultInstance().valueOf(0.7)), 1e-9);
		assertEquals(2*sigma(0.7)*(1-sigma(0.7)), value(f.derive(), new Double(0.7)), 1e-9);
	}

	@Test
	public void tinyHeuristicWeighsFeaturesWithBias() {
		OptimizedTinyHeuristic h = new OptimizedTinyHeuristic(new Function[] {constant(2), new OptimizedTinyHeuristic.Bias()}, new float[] {1.5f, 1});
		Field field = new Field(1, 1);
		// Expects 1.5*2 from the constant feature plus weight 1 times the bias, taken as -1,
		// giving a sum of 2.
		assertEquals(2*sigma(1.5*2-1)-1, value(h, field), 1e-6);
		assertEquals(value(h, field), value(OptimizedTinyHeuristic.asReadOnly(h), field), 0);
		try {
			new OptimizedTinyHeuristic(new Function[] {constant(2)}, new float[] {1, 1});
			fail("unequal lengths");
		} catch(IllegalArgumentException expected) {
		}
	}

	@Test
	public void phaseHeuristicPicksThePhaseByBalance() {
		Function[][] features = {{constant(1)}, {constant(1)}};
		float[][] weights = {{1}, {-1}};
		Field field = new Field(1, 1);
		for(int balance=0; balance<=30; balance+=15) {
			// Balances 0, 15 and 30 are tried against thresholds 10 and 20; only 0 (at most 10)
			// expects the first weight set.
			Function h = OptimizedTinyHeuristic.create(features, weights, constant(balance), new int[] {10, 20});
			assertEquals("balance "+balance, (balance<=10 ? 1 : -1)*(2*sigma(1)-1), value(h, field), 1e-6);
		}
		try {
			OptimizedTinyHeuristic.create(features, weights, constant(0), new int[] {10});
			fail("one threshold a phase");
		} catch(IllegalArgumentException expected) {
		}
	}
}
