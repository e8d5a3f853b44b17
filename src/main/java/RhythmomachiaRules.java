import java.util.Iterator;
import java.util.logging.Level;

import orbital.robotic.Position;

/**
 * The rules of the game: limits of the turn, the attacks and the start position.
 */
class RhythmomachiaRules {
	/**
	 * The rules in force, set by the start before any field is made.
	 */
	static RhythmomachiaRules curRules;

	/**
	 * The ratings of the figures by league and kind (circles, triangles, squares).
	 */
	private static final int[][][] RATINGS = {
		null,
		{ {2, 4, 6, 8, 4, 16, 36, 64}, {6, 9, 20, 25, 12, 16, 42, 49}, {15, 25, 45, 81, 28, 66, 120} },
		{ {3, 5, 7, 9, 9, 25, 49, 81}, {12, 16, 30, 36, 20, 25, 56, 64}, {28, 66, 120, 45, 81, 153, 225} },
	};
	/**
	 * The ratings of the layers of the kings by league, from the top down.
	 */
	private static final int[][] KING_LAYERS = { null, {1, 4, 9, 16, 25, 36}, {16, 25, 36, 49, 64} };
	/**
	 * The column of the kings in the back rows.
	 */
	private static final int KING_COLUMN = 4;

	private final JointAttackSettings jointAttackSettings = new JointAttackSettings();

	/**
	 * The size of the arrays indexed by league: leagues 1 and 2, 0 unused.
	 */
	public int getLeagues() {
		return 3;
	}
	public static String leagueDescription(int league) {
		return league==1 ? "white" : league==2 ? "black" : "league "+league;
	}
	public int getDirectConfrontation() {
		return 1;
	}
	public int getAttacksBeforeMove() {
		return 1;
	}
	public int getAttacksAfterMove() {
		return 0;
	}
	public boolean isAttackInsteadOfMove() {
		return false;
	}
	public JointAttackSettings getJointAttackSettings() {
		return this.jointAttackSettings;
	}

	/**
	 * One attack of source on target through the field's current coordinator; a target whose
	 * rating reaches 0 is captured.
	 * @return whether the target has been captured.
	 */
	boolean attack(RhythmomachiaField field, RhythmomachiaFigure source, RhythmomachiaFigure target) {
		if(!field.getCoordinator().attack(source, target, jointAttackSettings.isAdding(), jointAttackSettings.isMultiplying()))
			return false;
		field.setFigure(target, null);
		return true;
	}

	/**
	 * The figure that moved to <code>to</code> attacks every opposing figure in its reach;
	 * attacks that the coordinator rejects are skipped.
	 */
	void performAllAttacks(RhythmomachiaField field, Position from, Position to) {
		RhythmomachiaFigure source = (RhythmomachiaFigure)field.getFigure(to);
		for(Iterator i=source.reach().iterator(); i.hasNext(); ) {
			RhythmomachiaFigure target = (RhythmomachiaFigure)i.next();
			if(target.getLeague()==source.getLeague())
				continue;
			try {
				attack(field, source, target);
			} catch(IllegalArgumentException ex) {
				Game.logger.log(Level.FINE, "skip attack", ex);
			}
		}
	}

	/**
	 * The start position on a board of 8 columns and 16 rows, white to move: white on rows 0-2,
	 * black on rows 15-13, each with the back row (squares and king), triangles, then circles.
	 */
	RhythmomachiaField createField() {
		RhythmomachiaField field = new RhythmomachiaField(8, 16);
		for(int league=1; league<getLeagues(); league++) {
			for(int kind=RhythmomachiaFigure.CIRCLE; kind<=RhythmomachiaFigure.SQUARE; kind++) {
				int row = league==1 ? RhythmomachiaFigure.SQUARE-kind : 13+kind;
				int[] ratings = RATINGS[league][kind];
				for(int i=0; i<ratings.length; i++) {
					// the squares leave the king's column free
					int column = kind==RhythmomachiaFigure.SQUARE && i>=KING_COLUMN ? i+1 : i;
					field.setFigure(new Position(column, row), new RhythmomachiaFigure(league, kind, ratings[i]));
				}
			}
			field.setFigure(new Position(KING_COLUMN, league==1 ? 0 : 15), new RhythmomachiaKing(league, KING_LAYERS[league]));
		}
		field.setTurn(1);
		return field;
	}
}
