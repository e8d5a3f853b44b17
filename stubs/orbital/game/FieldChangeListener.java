// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.util.EventListener;

public interface FieldChangeListener extends EventListener {
	void stateChanged(FieldChangeEvent event);
}
