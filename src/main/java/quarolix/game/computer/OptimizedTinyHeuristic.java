package quarolix.game.computer;

import java.io.Serializable;
import java.util.List;

import orbital.logic.functor.Function;
import orbital.math.MathUtilities;

/**
 * Evaluates each arrangement using a weighted sum of features
 * passed through a shifted logistic activation.
 */
public class OptimizedTinyHeuristic
	implements Function,Serializable
{
  private static final long serialVersionUID = 8994687279257438625L;

  /**
	 * Creates an optimized heuristic.
	 * @param features the features
	 * @param weights the optimal weights for each feature.
	 */
	public OptimizedTinyHeuristic(Function[] features, float[] weights) {
	  // Features and weights pair by index.
	  if(features.length != weights.length) throw new IllegalArgumentException("same length expected, but "+features.length+"!="+weights.length);
		this.features = features;
		this.weights = weights;
	}
	/**
	 * Create an optimized heuristic.
	 * @param features the features
	 * @param weights the optimal weights for each feature.
	 */
	public OptimizedTinyHeuristic(List features, float[] weights) {
		// Every list element must be a Function, or toArray throws ArrayStoreException.
		this((Function[])features.toArray(new Function[0]), weights);
	}
	/**
	 * features and weights stay null until the setters run, so apply and encode fail before that.
	 */
	protected OptimizedTinyHeuristic() {
		/* should be configured in order to work. */
	}

	/**
	 * features.
	 */
	protected Function[] features;
	/**
	 * Getize features.
	 */
	public Function[] getFeatures() {
		// Returns the held array itself, so changes to it affect this heuristic.
		return this.features;
	}
	/**
	 * Setize features.
	 */
	public void setFeatures(Function[] features) {
		this.features = features;
	}

	/**
	 * weights.
	 */
	protected float[] weights;
	/**
	 * potential.
   * @initialize implicitly in every computation step.
	 */
	protected transient float potential;
	/**
	 * Getize weights.
	 */
	public float[] getWeights() {
		return this.weights;
	}
	/**
	 * Setize weights.
	 * The items within the vector are applied in order as weights to features.
	 */
	public void setWeights(float[] weights) {
		// No length check here. A mismatch with features surfaces in apply as
		// IllegalArgumentException.
		this.weights = weights;
	}

	/**
	 * shift function.
	 */
	protected orbital.math.functional.Function getActivationFunction() {
		// apply(float[]) calls ShiftedLogistic.apply directly, so overriding this method does not
		// change evaluation.
		return new ShiftedLogistic();
	}
	

	/**
	 * Evaluations.
	 */
	public Object apply(Object arg) {
		return new Float(apply(encode((orbital.game.Field)arg)));
	}
	/**
	 * read only input.
	 * Modifies potential as a side effect.
	 */
	protected float apply(float[] input) {
		if (input.length != weights.length) throw new IllegalArgumentException("illegal input length");

		// calculate the new activation of the unit: $net_i(t) = \Sigma w_{ij}\cdot act_j(t)$
		float p = 0f;
		for (int i=0; i<weights.length;i++) p += weights[i]*input[i];
		
		// potential is per instance, so concurrent evaluations on one instance overwrite each
		// other's value.
		potential = p;

	  // Result lies in (-1, 1): p = 0 gives 0, p = 4 gives about 0.96.
	  return ShiftedLogistic.apply(potential);
	}
	/**
	 * Encoding of the inputs to the ANN.
	 */
	protected float[] encode(orbital.game.Field input) {
  	float[] in = new float[features.length];
  	for(int i=0; i<features.length; i++) in[i] = ((Number)features[i].apply(input)).floatValue();
    return in;
	}
  
  
	/**
	 * Get a read-only view of this tiny heuristic.
	 */
	public static OptimizedTinyHeuristic asReadOnly(OptimizedTinyHeuristic h) {
	  // The new instance holds the same feature and weight arrays as h.
	  return new OptimizedTinyHeuristic(h.getFeatures(), h.getWeights());
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The pairwise form assumes features are at least as long as weights.
		if(getWeights()==null || getFeatures()==null)
			sb = sb.append("weights="+MathUtilities.format(getWeights())+
				"\nfeatures="+MathUtilities.format(getFeatures()));
		else
			for(int i = 0; i<getWeights().length; i++) {
				sb = sb.append((i>0?",\n":"\n")+getWeights()[i]+"*"+getFeatures()[i]);
			}
		return getClass().getName()+'['+sb+']';
	}
	
	  
	/**
	 * Create heuristic for certain phases of the game as given by thresholds.
	 */
	public static Function create(Function[][] phaseFeatures, float[][] phaseWeights, Function balance, int[] thresholds) {
		if(phaseFeatures.length!=thresholds.length || phaseWeights.length!=thresholds.length)
			throw new IllegalArgumentException("each heuristic is for one phase, so those arrays should have the same length");
		
		Function[] phases = new Function[phaseFeatures.length];
		for(int i=0; i<thresholds.length; i++)
			phases[i] = new OptimizedTinyHeuristic(phaseFeatures[i], phaseWeights[i]);
		return new PhaseHeuristic(phases, balance, thresholds);
	}

	/**
	 * Evaluates with the first phase whose threshold is not below the balance of the field,
	 * or with the last phase when the balance lies above every threshold.
	 */
	private static class PhaseHeuristic
		implements Function,Serializable
	{
		private static final long serialVersionUID = -6092442624733581402L;
		private final Function[] phases;
		private final Function balance;
		private final int[] thresholds;
		PhaseHeuristic(Function[] phases, Function balance, int[] thresholds) {
			this.phases = phases;
			this.balance = balance;
			this.thresholds = thresholds;
		}
		public Object apply(Object arg) {
			double value = ((Number)balance.apply(arg)).doubleValue();
			int i = 0;
			while(i<thresholds.length-1 && thresholds[i]<value)
				i++;
			return phases[i].apply(arg);
		}
	}
	
	/**
	 * Represents a constant bias feature.
	 */
	public static class Bias
		implements Function,Serializable
	{
	  private static final long serialVersionUID = 173349515309861126L;
	
		/**
		 * A bias unit simulates a unit that is permanently on.
		 */
		private static final Number MINUS_ONE = new Integer(-1);
		public final Object apply(Object arg) {
			// Always -1 whatever the field, so its weight acts as a negated threshold. Weight 0.5
			// adds -0.5 to the sum.
			return MINUS_ONE;
		}
	}
}
