package quarolix.game.computer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.logic.functor.Function;

/**
 * Valuates a field by the sum of the values of its figures.
 */
public class FieldValuation {
	private FieldValuation() {}

	/**
	 * @param figureValuator gives the value of a figure as a Number.
	 * @return a function that sums figureValuator over every figure of the field it is given.
	 */
	public static Function createInstance(Function figureValuator) {
		return new Sum(figureValuator);
	}

	/**
	 * @return a modifiable list with one {@link #createInstance(Function)} per figure valuator, in the same order.
	 */
	public static List createInstances(List figureValuators) {
		List valuations = new ArrayList(figureValuators.size());
		for(Iterator i=figureValuators.iterator(); i.hasNext(); )
			valuations.add(createInstance((Function)i.next()));
		return valuations;
	}

	private static class Sum implements Function, Serializable {
		private static final long serialVersionUID = 4310957166279914466L;
		private final Function figureValuator;
		Sum(Function figureValuator) {
			this.figureValuator = figureValuator;
		}
		public Object apply(Object field) {
			double sum = 0;
			for(Iterator i=((orbital.game.Field)field).iterateNonEmpty(); i.hasNext(); )
				sum += ((Number)figureValuator.apply(i.next())).doubleValue();
			return new Double(sum);
		}
		public String toString() {
			return "sum of "+figureValuator;
		}
	}
}
