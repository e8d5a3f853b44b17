// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.util.EventObject;

public class FieldChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final int type;
	private final Object parameter;

	public FieldChangeEvent(Object source, int type, Object parameter) {
		super(source);
		this.type = type;
		this.parameter = parameter;
	}

	public int getType() {
		return type;
	}
}
