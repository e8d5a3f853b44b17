/*
 * Builds per-figure position evaluators for two league relations (friend and foe), one per
 * position table, and hands them with their weights and bounds to
 * StandardHeuristicTransformer.createHeuristics. Each evaluator reads the figure's coordinates and
 * returns that table's value there, or zero for the other relation. Weights and bounds are given
 * once per table and doubled so that both relations of a table share them.
 */
package quarolix.game.computer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orbital.game.FigureImpl;
import orbital.logic.functor.Function;
import orbital.math.ValueFactory;
import orbital.math.Values;
import orbital.robotic.Position;

/**
 * Positional evaluation heuristics summing position values of figures.
 *
 */
public class PositionalHeuristic
	implements Serializable
{
	private static final ValueFactory valueFactory = Values.getDefaultInstance();
	public static List createHeuristics(final double[][][] values,
	                                    final Function coordinates,
	                                    final double[] weights,
	                                    double[] lowerBounds,
	                                    double[] upperBounds) {
		// Missing bounds default to unbounded, one entry per weight, before being doubled.
		if(lowerBounds==null) {
			lowerBounds = new double[weights.length];
			Arrays.fill(lowerBounds, Double.NEGATIVE_INFINITY);
		}
		if(upperBounds==null) {
			upperBounds = new double[weights.length];
			Arrays.fill(upperBounds, Double.POSITIVE_INFINITY);
		}
		
		// Relation is the outer loop, so entry rel*values.length+mode lines up with the doubled
		// weights: with 3 tables, entries 0-2 are friend, 3-5 foe, each using weights[mode].
		final List functions = new ArrayList(LEAGUE_REL*values.length);
		for(int rel=0; rel<LEAGUE_REL; rel++)
			for(int mode=0; mode<values.length; mode++) {
				functions.add(new Positional(rel, mode, values[mode], coordinates));
			}
		return StandardHeuristicTransformer.createHeuristics(duplicate(weights), duplicate(lowerBounds), duplicate(upperBounds), functions);
	}
	/**
	 * Copies the array into both halves, e.g. [a,b] becomes [a,b,a,b].
	 */
	private static final double[] duplicate(double[] weight) {
		double[] d = new double[weight.length*2];
		System.arraycopy(weight,0,d,0,weight.length);
		System.arraycopy(weight,0,d,weight.length,weight.length);
		return d;
	}
  
	private static final String kindDescription = "heuristic summing the position value of figures on the board";
	/** defines our view onto the data */
	private static final int
		FRIEND = 0,FOE = 1,
		LEAGUE_REL = 2;
	private static final String[] LEAGUE_REL_DESCRIPTORS = {
		"friend", //FRIEND
		"foe", //FOE
	};
	/**
	 * The position value of a figure if it belongs to the league relation of interest, zero otherwise.
	 */
	static class Positional
		implements StandardHeuristic,Serializable
	{
		private static final long serialVersionUID = 5997493782492943771L;
		
		private final int forleagueRel;
		private final int mode;
		private final double[][] positionValues;
		private final Function coordinates;
		public Positional(int forleagueRel, int mode, double[][] positionValues, Function coordinates) {
			this.forleagueRel = forleagueRel;
			this.mode = mode;
			this.positionValues = positionValues;
			this.coordinates = coordinates;
		}
		
		public Object apply(Object p) {
			final int league = ((FigureImpl)p).getLeague();
			// Friend or foe is judged against the field's own league, so the same figure switches
			// relation with the perspective of the field.
			final int rel = (((Field)((FigureImpl)p).getField()).getOurLeague() == league ? FRIEND : FOE);
			assert league > 0 : "non-empty figures don't belong to no one";
			// The position comes from the supplied coordinates function; a position outside
			// positionValues raises ArrayIndexOutOfBoundsException.
			Position position = (Position)coordinates.apply(p);
			int x = position.x;
			int y = position.y;
			return (forleagueRel != rel ? Values.ZERO : valueFactory.valueOf(positionValues[x][y]));
		}
		
		public String toString() {
			return "Positional["+LEAGUE_REL_DESCRIPTORS[forleagueRel]+" "+mode+"]";
		}
		public String getDescription() {
			return kindDescription+" "+mode+" \nfor " + LEAGUE_REL_DESCRIPTORS[forleagueRel];
		}
	}
}
