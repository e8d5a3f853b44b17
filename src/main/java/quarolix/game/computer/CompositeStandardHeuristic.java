/*
 * Chains two functions: apply passes the argument to the valuator and hands that result to the
 * transformer. The description names both functions in that order.
 */
package quarolix.game.computer;

import java.io.Serializable;

import orbital.logic.functor.Function;

/**
 * A heuristic that transforms the result of a valuator.
 */
class CompositeStandardHeuristic implements StandardHeuristic, Serializable {
	private static final long serialVersionUID = -5185722305917036313L;

	private final Function transformer;
	private final Function valuator;

	public CompositeStandardHeuristic(Function transformer, Function valuator) {
		this.transformer = transformer;
		this.valuator = valuator;
	}

	public Object apply(Object x) {
		return transformer.apply(valuator.apply(x));
	}

	public String getDescription() {
		return transformer+" of "+valuator;
	}

	public String toString() {
		return getDescription();
	}
}
