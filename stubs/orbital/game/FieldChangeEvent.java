// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.util.EventObject;

public class FieldChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final int type;

	/** @param parameter what changed; no caller reads it back, so it is not kept. */
	public FieldChangeEvent(Object source, int type, Object parameter) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
