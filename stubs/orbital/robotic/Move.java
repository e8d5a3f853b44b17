// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.robotic;

import java.io.Serializable;

/** A move of some steps that beats on its last step or not at all. */
public class Move implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int length;
	private final boolean beating;

	public Move(int length, boolean beating) {
		this.length = length;
		this.beating = beating;
	}

	public int length() {
		return length;
	}

	/** Whether the step of the given index (0 is the first) beats. */
	public boolean isBeating(int step) {
		return beating && step == length - 1;
	}
}
