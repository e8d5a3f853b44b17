// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

/** The base of concrete figures: a league on a field. */
public abstract class FigureImpl extends Figure {
	private static final long serialVersionUID = 1L;
	private final int league;
	private Field field;

	protected FigureImpl(int league) {
		this.league = league;
	}

	public int getLeague() {
		return league;
	}

	public Field getField() {
		return field;
	}

	protected void setField(Field field) {
		this.field = field;
	}
}
