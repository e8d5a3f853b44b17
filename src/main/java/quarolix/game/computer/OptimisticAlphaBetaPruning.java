package quarolix.game.computer;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import orbital.game.AdversarySearch;
import orbital.logic.functor.BinaryPredicate;
import orbital.logic.functor.Function;
import orbital.math.MathUtilities;

/**
 * Alpha-beta-Pruning algorithm.
 * Provides more optimistic evaluation when evaluation is equal.
 */
public class OptimisticAlphaBetaPruning
  extends AlphaBetaPruning
{
  /**
   * Uses the parent class's logger name, so logging configured for AlphaBetaPruning also governs
   * this class.
   */
  static final Logger logger = Logger.getLogger(AlphaBetaPruning.class.getName());

  public OptimisticAlphaBetaPruning(int maxdepth, Function u, BinaryPredicate prepareExplanation) {
    super(maxdepth, u, prepareExplanation);
  }

  public OptimisticAlphaBetaPruning(int maxdepth, Function u) {
    super(maxdepth, u);
  }

  private static final double tolerance = 1E-4;

  /**
   * Preference relation for options.
   * Prefers higher utility and, for (almost) equal utility, the higher estimated preference.
   */
  protected boolean isPreferred(double utility, double preference,
                                double betterUtility, double betterPreference) {
    // && binds tighter than ||. Utilities within 1E-4 count as equal, so 0.50003 against 0.5 is
    // decided by preference. A NaN preference on either side never wins the tie.
    return utility > betterUtility || MathUtilities.equals(utility,betterUtility,tolerance) && preference > betterPreference;
  }
  /* ensure that the four-argument version of isPreferred is used. */
  protected final boolean isPreferred(double utility, double betterUtility) {
    // Final and throwing, so neither callers nor subclasses can fall back to the two-argument
    // preference.
    throw new InternalError("used isPreferred(double,double,double,double) instead");
  }

  /**
   * the depth of the current position during search.
   * @initially zero.
   */
  private transient int currentDepth = 0;
  /** getize currentDepth */
  protected int getCurrentDepth() {
    return this.currentDepth;
  }
  /** setize currentDepth */
  private void setCurrentDepth(final int currentDepth) {
    this.currentDepth = currentDepth;
  }
  /** computes the depth to descend to from the given state. */
  protected int descendTo(final orbital.game.Field state, final boolean ofMaxPlayer) {
    // One ply per call. The turn parity and the cut-off both depend on this count.
    return getCurrentDepth()+1;
  }
  /**
   * Obtain the best move given the current state.
   */
  public AdversarySearch.Option solve(final orbital.game.Field state) {
    // The depth counter is instance state, so one instance runs one search at a time.
    assert getCurrentDepth() == 0 : "search starts at currentDepth 0";
    try {
      return maxOption(state, 
                       Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    } finally {
      assert getCurrentDepth() == 0 : "search ends at currentDepth 0";
    }
  }

  /**
   * Max-player search at the root.
   * Chooses the best option by utility and, for equal utility, by the estimated preference,
   * which is the mean utility of the successors.
   * @return the best Option to choose, or null if there was none.
   */
  private AdversarySearch.Option maxOption(final orbital.game.Field state,
                                           double alpha, double beta) {
    assert isOurLeaguesTurn(state)
    : "otherwise ours would not have an opportunity to move, anyway";
    
    // a) decide what to do on a lower level
    final int oldDepth = getCurrentDepth();
    // The root sits at depth 1. Its children are therefore evaluated at odd depth, which
    // isOurLeaguesTurn treats as the opponent's turn.
    setCurrentDepth(descendTo(state,true));
    try {
      // b) get best successor choice
      // b---) initialize best choice and status
      AdversarySearch.Option best_choice = null;
      // NaN makes the preference tie-break false until a first choice has been recorded.
      double best_estimate = Double.NaN;
      
      // b---) never cut off the root node
      if (cutOff(state)) {
        throw new AssertionError("should never cut off the very first node prior to attempting any moves. "
          + "currentDepth="+currentDepth+", maxDepth="+getMaxDepth());
      }
      
      // test for possible continuation of the game, ...iterating over all successors
      for (Iterator it = successors(state); it.hasNext();) {
        AdversarySearch.Option next = (AdversarySearch.Option) it.next();
        double[] candidate_u_and_p = minimax(next.getState(), alpha, beta);
        final double predecessor_utility = candidate_u_and_p[0];
        final double predecessor_estimate = candidate_u_and_p[1];
        if (isPreferred(predecessor_utility, predecessor_estimate,
                        alpha, best_estimate)) {
          if (logger.isLoggable(Level.FINEST))
          logger.log(Level.FINEST,"evaluate utility: {1} for {0} preferred to {2} of {3}",
            new Object[]{format(predecessor_utility),next,format(alpha),best_choice});
          
          alpha = predecessor_utility;
          best_choice = next;
          best_estimate = predecessor_estimate;
        } else {
          assert best_choice != null
            : "always prefer choices to null, but did not prefer "
            +next+" with "+candidate_u_and_p[0]+" (est "+candidate_u_and_p[1]
            +") to best "+best_choice+" with "+alpha+"(est "+best_estimate+")";
          if (logger.isLoggable(Level.FINEST))
          logger.log(Level.FINEST,"evaluate utility: {1} for {0} =< {2} for {3}",
            new Object[]{format(predecessor_utility),next,format(alpha),best_choice});
        }
        // At the root, beta stays +infinity, so this stops only on a child of +infinity or with a
        // caller-narrowed window.
        if (alpha >= beta) {
          break;
        }
      }

      // b---) store best received utility in the best choice
      if (best_choice != null) {
        // The stored utility is the bounded alpha value, not the mean estimate.
        best_choice.setUtility(alpha);
      } else {
        // A null result is expected only without successors or with a narrowed window.
        assert !successors(state).hasNext() || alpha != Double.NEGATIVE_INFINITY || beta != Double.POSITIVE_INFINITY
          : "at least with usual arguments there must have been no successors in order to produce no best option";
      }

      // c) return best choice (and its utility).
      return best_choice;
    } finally {
      // Restored in finally so an exception still leaves the depth at the caller's value for the
      // next search.
      setCurrentDepth(oldDepth);
    }
  }
  /**
   * Evaluates the given state by max- or min-player test, depending on whose turn it is.
   * @return [0]=the utility, [1]=the estimated mean utility of the successors.
   */
  private double[/*2*/] minimax(final orbital.game.Field state,
                                double alpha, double beta) {
    return isOurLeaguesTurn(state)
      ? max(state, alpha, beta)
      : min(state, alpha, beta);
  }
  /**
   * Max-player test.
   * @return [0]=the utility, [1]=the estimated mean utility of the successors.
   */
  private double[] max(final orbital.game.Field state, double alpha, double beta) {
    // a) decide whether to do more recursion
    final int oldDepth = getCurrentDepth();
    setCurrentDepth(descendTo(state,true));
    try {
      // b) get best successor choice
      double best_estimate_sum = 0d;
      int best_estimate_n = 0;
      
      // b---) Test cut-off parameter within this subtree
      if (cutOff(state)) {
        // A leaf has no successors, so n is 0 and the estimate equals the heuristic utility.
        return estimateProbable(((Number)getUtility().apply(state)).doubleValue(),
                                best_estimate_sum, best_estimate_n);
      }
      
      // test for possible continuation of the game, ...iterating over all successors
      for (Iterator it = successors(state); it.hasNext();) {
        AdversarySearch.Option next = (AdversarySearch.Option)it.next();
        // test the successor
        double v = minimax(next.getState(), alpha, beta)[0];
        // collect estimates
        best_estimate_sum += v; best_estimate_n++;
        alpha = Math.max(alpha, v);
        if (alpha >= beta) {
          // Returns the bound beta rather than v, so callers only see values inside [alpha, beta].
          return estimateProbable(beta,best_estimate_sum,best_estimate_n);
        }
      }

      return estimateProbable(alpha,best_estimate_sum,best_estimate_n);
    } finally {
      setCurrentDepth(oldDepth);
    }
  }
  /**
   * Min-player test.
   * @return [0]=the utility, [1]=the estimated mean utility of the successors.
   */
  private double[] min(final orbital.game.Field state, double alpha, double beta) {
    final int oldDepth = getCurrentDepth();
    setCurrentDepth(descendTo(state,false));
    try {
      // b) get best successor choice
      double best_estimate_sum = 0d;
      int best_estimate_n = 0;
      
      // b---) Test cut-off parameter within this subtree
      if (cutOff(state)) {
        return estimateProbable(((Number)getUtility().apply(state)).doubleValue(),
                                best_estimate_sum, best_estimate_n);
      }
      
      // test for possible continuation of the game, ...iterating over all successors
      for (Iterator it = successors(state); it.hasNext();) {
        AdversarySearch.Option next = (AdversarySearch.Option)it.next();
        // test the successor
        double v = minimax(next.getState(),alpha,beta)[0];
        // collect estimates
        best_estimate_sum += v; best_estimate_n++;
        beta = Math.min(beta, v);
        if (beta <= alpha) {
          // On a cut-off the refuting value is returned, so the parent never ties a refuted
          // move with its best one.
          return estimateProbable(beta,best_estimate_sum,best_estimate_n);
        }
      }
      
      return estimateProbable(beta,best_estimate_sum,best_estimate_n);
    } finally {
      setCurrentDepth(oldDepth);
    }
  }
  /**
   * Compute min/max after collecting alpha/beta estimates.
   * @param ab exact alpha/beta bound
   * @param ests sum of the successor utilities
   * @param n number of successors
   */
  private static double[] estimateProbable(final double ab,
                                           final double ests,
                                           final int n) {
    // With n==0, ests/n would be 0/0 = NaN, so the bound is reused. Example: ests 3.0, n 4 gives
    // an estimate of 0.75.
    return new double[]{ab, n==0?ab:ests/n};
  }
  private Object format(double utility) {
    return ""+utility;
  }

  
  // hooks
  protected boolean isOurLeaguesTurn(final orbital.game.Field state)
  {
    // The turn is derived from depth parity only, not from the state: even is ours, odd is the
    // opponent's.
    return currentDepth%2 == 0;
  }
  
  /**
   * Whether to stop search at the current depth.
   * Default implementation cuts off beyond the maximum depth.
   */
  protected boolean cutOff(final orbital.game.Field state)
  {
    // Strictly greater: with maxDepth 2, root depth 1, min depth 2, max depth 3 cuts off. States
    // two plies below the root get evaluated.
    return currentDepth > getMaxDepth();
  }
}
