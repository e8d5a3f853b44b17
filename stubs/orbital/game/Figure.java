// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.util.Iterator;

import orbital.robotic.Position;

/** A figure of a league that stands for the square it is on. */
public abstract class Figure extends Position {
	private static final long serialVersionUID = 1L;

	protected Figure() {
		super(0, 0);
	}

	public abstract int getLeague();

	public abstract Field getField();

	/** Sets the field that this figure is on. */
	protected abstract void setField(Field field);

	/** @return the AdversarySearch.Options of this figure. */
	public abstract Iterator possibleMoves();
}
