// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.robotic;

import java.io.Serializable;

/** A square of a board. */
public class Position implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
