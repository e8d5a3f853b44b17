package quarolix.game.computer;

import orbital.robotic.Move;
import orbital.robotic.Position;

/**
 * A field that knows which league the computer plays for while it searches.
 */
public class Field extends orbital.game.Field {
	private static final long serialVersionUID = -2713400526498730127L;

	/**
	 * The league whose view the heuristics take, 0 outside a search.
	 */
	private int ourLeague = 0;

	public Field(int width, int height) {
		super(width, height);
	}

	public Field() {
		super();
	}

	public int getOurLeague() {
		return this.ourLeague;
	}
	public void setOurLeague(int ourLeague) {
		this.ourLeague = ourLeague;
	}

	/**
	 * @return the league of the figure at position if the move beats on its last step, else 0.
	 */
	public int isBeating(Move move, Position position) {
		return move.isBeating(move.length()-1) ? getFigure(position).getLeague() : 0;
	}
}
