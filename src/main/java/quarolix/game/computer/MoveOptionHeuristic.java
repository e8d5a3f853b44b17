package quarolix.game.computer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.Figure;
import orbital.logic.functor.Function;
import orbital.robotic.Move;
import orbital.robotic.Position;

/**
 * Evaluation heuristics considering the number of current options of movement of the figures.
 */
public class MoveOptionHeuristic
	implements Serializable
{
	private static final long serialVersionUID = 1595126666337128336L;
	/** initially empty. */
	private transient int[][] count/*=null*/;

	private MoveOptionHeuristic() {}

	/**
	 * get the intermediate data for this heuristics.
	 * @param b the familie to be evaluated.
	 */
	private int[][] getCount(Field b) {
	  // Ignores b and returns whatever the last init computed, so init must already have run for
	  // this same field. Before that it returns null, including after deserialization, because
	  // count is transient.
	  return count;
	}

	/**
	 * constructs Heuristic computation instances.
	 * @param weights an array of weights, one per mode.
	 */
	public static List createHeuristics(final double[] weights,double[] lowerBounds,double[] upperBounds) {
		// Missing bounds default to unbounded, one entry per weight.
		if(lowerBounds==null) {
			lowerBounds = new double[weights.length];
			Arrays.fill(lowerBounds, Double.NEGATIVE_INFINITY);
		}
		if(upperBounds==null) {
			upperBounds = new double[weights.length];
			Arrays.fill(upperBounds, Double.POSITIVE_INFINITY);
		}
		
		final MoveOptionHeuristic heuristic = new MoveOptionHeuristic();
		// One part per relation and mode, MODE_COUNT*LEAGUE_REL in all. weights and the bounds are
		// indexed by mode only, so friend and foe of one mode share a weight and need at least
		// MODE_COUNT entries.
		final Function[] functions = new Function[MODE_COUNT*LEAGUE_REL];
		int i = 0;
		for(int rel=0; rel<LEAGUE_REL; rel++)
			for(int mode=0; mode<MODE_COUNT; mode++) {
				MoveOptionHeuristicPart part;
				// This part is created first (rel 0, mode 0), so it sits at index 0 of the list.
				// Only it calls init, so the other parts read fresh counts only if index 0 is
				// applied to a field before them.
				if(rel==FRIEND && mode==MOVE) {
					//ensure automatic computation of .count on the first use of any of the parts 
					part = heuristic.new MoveOptionHeuristicPart(rel, mode, weights[mode], lowerBounds[mode], upperBounds[mode]) {
						private static final long serialVersionUID = 3395793432758875445L;
						public Object apply(Object p) {
							heuristic.init((Field) p);
							return super.apply(p);
						}
					};
				} else {
					part = heuristic.new MoveOptionHeuristicPart(rel, mode, weights[mode], lowerBounds[mode], upperBounds[mode]);
				}
				functions[i++] = part;
			}
		return Arrays.asList(functions);
	}
	
	/**
	 * initialize the count data regarding the given familie.
	 */
	final void init(Field b) {
		int ours = b.getOurLeague();
		assert ours > 0 : "our league is not just no one";
		
		// Counts are reset on every call, so nothing carries over from the previous field.
		if (count == null) count = new int[LEAGUE_REL][MODE_COUNT];
		for(int i=0; i<LEAGUE_REL;i++)
			Arrays.fill(count[i], 0);
	
		boolean[/*League*/][][] threaten = new boolean[LEAGUE_REL][b.getDimension().width][b.getDimension().height];
		for (int i=0; i<threaten.length; i++) {
			boolean[][] threaten_i = threaten[i];
			for (int r=0; r<threaten_i.length; r++) {
				Arrays.fill(threaten_i[r],false);
			}
		}
		
		for (Iterator it = b.iterateNonEmpty(); it.hasNext();) {
		  final Figure figure = (Figure)it.next();
		  
			int league = figure.getLeague();
			// Every league other than ours counts as FOE.
			int rel = (league == ours ? FRIEND : FOE);
			assert league > 0 : "non-empty figures don't belong to no one";
			// calculate possible moves
			for (Iterator op = figure.possibleMoves(); op.hasNext();) {
			  final AdversarySearch.Option option = (AdversarySearch.Option)op.next();
			  Move move = option.getMove();
			  Position pos = option.getDestination();
				// Every option counts here, so per relation MOBILITY = MOVE + COVER + THREATEN.
				++count[rel][MOBILITY];
				// Zero means the move beats nothing. A nonzero result is compared with the moving
				// figure's league: equal counts as COVER, anything else as THREATEN.
				int covers = b.isBeating(move,pos);
				if (covers == 0) {
					++count[rel][MOVE];
				} else {
					boolean cover = league == covers;
					++count[rel][cover ? COVER : THREATEN];
				}

				// calculate possible beating in the future
				// according to moves, where a beating takes place.
				if (move.isBeating(move.length()-1))
					threaten[rel][pos.x][pos.y] = true;
			}
		}

		// Calculate the number of guarded or threatened Fields.
		// For each field on the board, if there is (at least) one move option
		// leading to this field, the COUNT is incremented.
		for (int l = 0; l < threaten.length; l++) {
		  // Counts cells, not options. Two figures able to beat on the same cell add 1 to GUARDED,
		  // not 2.
		  boolean[][] threaten_l = threaten[l];
			for (int x = 0; x < threaten_l.length; x++) {
			  boolean[] threaten_lx = threaten_l[x];
				for (int y = 0; y < threaten_lx.length; y++) {
					if (threaten_lx[y])
						++count[l][GUARDED];
				}
			}
		}
	}
  
	
  
	// constants
  
	protected static final int
	  /** number of possible normal moves. */
		MOVE = 0,
		
		/** number of possible attacks to a field that an ally inhabits. */
		COVER = 1,
		/** number of possible attacks to a foe. */
		THREATEN = 2,
		/** number of possible normal moves or attacks somewhere. */
		MOBILITY = 3,
		/** number of fields that we have a theoretical attack option, regardless of its ownership. */
		GUARDED = 4;
	
	static final int MODE_COUNT = 5;
	
	private static final String[] MODE_DESCRIPTORS = {
		"MOVE", //MOVE
		"COVER", //COVER
		"THREATEN", //THREATEN
		"MOBILITY", //MOBILITY
		"GUARDED", //GUARDED
	};
	private static final String[] MODE_DESCRIPTIONS = {
	 	"heuristic evaluating number of possible normal moves",
		"heuristic evaluating number of possible attacks to a field that an ally inhabits",
		"heuristic evaluating number of possible attacks to a foe",
		"heuristic evaluating mobility, i.e. number of normal moves or attacks somewhere",
		"heuristic evaluating number of fields that we have a theoretical attack option, regardless of its ownership",
	};
	
	private static final int
		FRIEND = 0,FOE = 1,
		LEAGUE_REL = 2;
	private static final String[] LEAGUE_REL_DESCRIPTORS = {
		"friend", //FRIEND
		"foe", //FOE
	};
	
	class MoveOptionHeuristicPart extends StandardHeuristicTransformer.StandardHeuristicPart {
		private static final long serialVersionUID = -7271977330765581216L;
		
		/** defines our view onto the data */
		private final int rel/*=FRIEND*/,mode;
		public MoveOptionHeuristicPart(int rel, int mode, double weight, double lowerBound, double upperBound) {
			super(weight,lowerBound,upperBound);
			
			this.rel = rel;
			this.mode = mode;
		}
		
		public Object apply(Object obj) {
			// Reads shared counts without recomputing them; see getCount.
			return transform(getCount((Field)obj)[rel][mode]);
		}
		public String toString() {
			return "MoveOption["+LEAGUE_REL_DESCRIPTORS[rel]+" "+MODE_DESCRIPTORS[mode]+"]";
		}
		public String getDescription() {
			return MODE_DESCRIPTIONS[mode] + " \nfor " + LEAGUE_REL_DESCRIPTORS[rel];
		}
	}
}
