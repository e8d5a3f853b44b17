package quarolix.game.computer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.Figure;
import orbital.logic.functor.BinaryPredicate;
import orbital.logic.functor.Function;
import orbital.robotic.Move;

/**
 * Alpha-beta-Pruning algorithm.
 * The root lies at depth 1, and states beyond maxDepth are rated by the utility from our league's view.
 */
public class AlphaBetaPruning {
	private final int maxDepth;
	private final Function utility;
	/**
	 * Gets the state and the chosen option, or null.
	 */
	private final BinaryPredicate prepareExplanation;

	public AlphaBetaPruning(int maxDepth, Function utility, BinaryPredicate prepareExplanation) {
		this.maxDepth = maxDepth;
		this.utility = utility;
		this.prepareExplanation = prepareExplanation;
	}

	public AlphaBetaPruning(int maxDepth, Function utility) {
		this(maxDepth, utility, null);
	}

	public int getMaxDepth() {
		return this.maxDepth;
	}
	public Function getUtility() {
		return this.utility;
	}

	/**
	 * The move options (not the beating ones) of every figure of the league whose turn it is.
	 */
	protected Iterator successors(orbital.game.Field state) {
		List options = new ArrayList();
		for(Iterator i=state.iterateNonEmpty(); i.hasNext(); ) {
			Figure figure = (Figure)i.next();
			if(figure.getLeague()!=state.getTurn())
				continue;
			for(Iterator o=figure.possibleMoves(); o.hasNext(); ) {
				AdversarySearch.Option option = (AdversarySearch.Option)o.next();
				Move move = option.getMove();
				if(!move.isBeating(move.length()-1))
					options.add(option);
			}
		}
		return options.iterator();
	}

	protected boolean isPreferred(double utility, double betterUtility) {
		return utility > betterUtility;
	}

	/**
	 * Obtain the best move given the current state, or null if there is none.
	 */
	public AdversarySearch.Option solve(orbital.game.Field state) {
		AdversarySearch.Option best = null;
		double alpha = Double.NEGATIVE_INFINITY;
		for(Iterator it=successors(state); it.hasNext(); ) {
			AdversarySearch.Option next = (AdversarySearch.Option)it.next();
			double v = value(next.getState(), 2, alpha, Double.POSITIVE_INFINITY);
			if(best==null || isPreferred(v, alpha)) {
				alpha = v;
				best = next;
			}
		}
		if(best!=null) {
			best.setUtility(alpha);
			if(prepareExplanation!=null)
				prepareExplanation.apply(state, best);
		}
		return best;
	}

	/**
	 * The minimax value of a state at the given depth; odd depths are our league's turn.
	 */
	private double value(orbital.game.Field state, int depth, double alpha, double beta) {
		if(depth > getMaxDepth())
			return ((Number)getUtility().apply(state)).doubleValue();
		boolean ours = depth%2 == 1;
		Iterator it = successors(state);
		if(!it.hasNext())
			return ((Number)getUtility().apply(state)).doubleValue();
		while(it.hasNext()) {
			double v = value(((AdversarySearch.Option)it.next()).getState(), depth+1, alpha, beta);
			if(ours)
				alpha = Math.max(alpha, v);
			else
				beta = Math.min(beta, v);
			if(alpha >= beta)
				break;
		}
		return ours ? alpha : beta;
	}
}
