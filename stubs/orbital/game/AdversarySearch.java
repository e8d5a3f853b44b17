// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.io.Serializable;

import orbital.robotic.Move;
import orbital.robotic.Position;

public interface AdversarySearch {
	/** A move of a figure to a destination, with the field that it leads to. */
	class Option implements Serializable {
		private static final long serialVersionUID = 1L;
		private final Field state;
		private final Position destination;
		private final Move move;
		private double utility = Double.NaN;

		public Option(Field state, Position destination, Move move) {
			this.state = state;
			this.destination = destination;
			this.move = move;
		}

		/** The field after this move. */
		public Field getState() {
			return state;
		}

		public Position getDestination() {
			return destination;
		}

		public Move getMove() {
			return move;
		}

		public double getUtility() {
			return utility;
		}

		public void setUtility(double utility) {
			this.utility = utility;
		}

		public String toString() {
			return "Option[to " + destination + ", utility " + utility + "]";
		}
	}
}
