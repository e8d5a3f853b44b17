/*
 * Plays one white move from the real start position and checks the computer's answer through
 * Game.game.reply. Each side starts with 24 figures: 8 circles, 8 triangles, 7 squares and a king.
 * Moving white's circle from (3,2) to (3,3) passes the turn to black. The reply must return the
 * turn to white and leave white's squares as they were.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

import orbital.game.Field;
import orbital.game.Figure;
import orbital.robotic.Position;

public class GameTest {
	/** The squares of a league's figures. */
	private static Set squares(Field field, int league) {
		Set squares = new HashSet();
		for(Iterator i=field.iterateNonEmpty(); i.hasNext(); ) {
			Figure figure = (Figure)i.next();
			if(figure.getLeague()==league)
				squares.add(figure.x+","+figure.y);
		}
		return squares;
	}

	@Test
	public void computerAnswersAWhiteMove() {
		RhythmomachiaRules.curRules = new RhythmomachiaRules();
		RhythmomachiaField field = RhythmomachiaRules.curRules.createField();
		assertEquals(24, squares(field, 1).size());
		assertEquals(24, squares(field, 2).size());
		((RhythmomachiaFigure)field.getFigure(new Position(3, 2))).moveTo(new Position(3, 3));
		assertEquals(2, field.getTurn());
		Set black = squares(field, 2);
		RhythmomachiaField reply = Game.game.reply(field);
		assertEquals(1, reply.getTurn());
		assertEquals(squares(field, 1), squares(reply, 1));
		// Whatever remains is the square that black vacated.
		black.removeAll(squares(reply, 2));
		assertEquals("one black figure moved", 1, black.size());
	}
}
