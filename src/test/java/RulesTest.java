/*
 * Tests moves and attacks on an empty 8x8 field. field installs the given rules as the current
 * ones and then makes the field; put places single figures; attackNow repeats what a board click
 * does. The cases cover the move distance and passing the turn, and capture by multiplying or
 * dividing by the distance. They also cover direct confrontation modes, and an attack before the
 * move joined with the move's own attack. Further cases switch or break off targets, check the
 * attack limits and attacks after the move, and show that a clone has its own pending attack.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import orbital.game.AdversarySearch;
import orbital.game.FieldChangeEvent;
import orbital.game.FieldChangeListener;
import orbital.robotic.Position;

public class RulesTest {
	private RhythmomachiaField field;

	/** An 8x8 field, white to move, under the given rules. */
	static RhythmomachiaField field(RhythmomachiaRules rules) {
		// curRules is static, so it is replaced before the field is made, and every test runs
		// under the rules it passes in.
		RhythmomachiaRules.curRules = rules;
		RhythmomachiaField field = new RhythmomachiaField(8, 8);
		field.setTurn(1);
		return field;
	}
	static RhythmomachiaFigure put(RhythmomachiaField field, int league, int kind, int rating, int x, int y) {
		RhythmomachiaFigure figure = new RhythmomachiaFigure(league, kind, rating);
		field.setFigure(new Position(x, y), figure);
		return figure;
	}
	private RhythmomachiaFigure put(int league, int kind, int rating, int x, int y) {
		return put(field, league, kind, rating, x, y);
	}
	/** An isolated attack before the move, as the player makes it. */
	private void attackNow(RhythmomachiaFigure source, RhythmomachiaFigure target) {
		field.attackNow(source, target);
		RhythmomachiaRules.curRules.attack(field, source, target);
	}

	@Before
	public void setUp() {
		field = field(new RhythmomachiaRules());
	}

	@Test
	public void moveGoesTheMoveDistanceAndPassesTheTurn() {
		// A triangle (distance 2) at (3,3) with its own circle directly above: upwards it gets
		// only a beating option of length 1. Each other direction gives a plain two-step move
		// inside the board, so there are 7 moves.
		RhythmomachiaFigure triangle = put(1, RhythmomachiaFigure.TRIANGLE, 6, 3, 3);
		put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 4);
		int moves = 0;
		for(Iterator i=triangle.possibleMoves(); i.hasNext(); ) {
			AdversarySearch.Option option = (AdversarySearch.Option)i.next();
			assertEquals(option.getMove().isBeating(0) ? 1 : 2, option.getMove().length());
			if(!option.getMove().isBeating(option.getMove().length()-1))
				moves++;
		}
		assertEquals("blocked upwards", 7, moves);
		final List types = new ArrayList();
		field.addFieldChangeListener(new FieldChangeListener() {
			public void stateChanged(FieldChangeEvent event) {
				types.add(new Integer(event.getType()));
			}
		});
		// (5,5) is two diagonal steps away, one of the plain moves counted above.
		triangle.moveTo(new Position(5, 5));
		assertSame(triangle, field.getFigure(new Position(5, 5)));
		assertNull(field.getFigure(new Position(3, 3)));
		assertEquals(2, field.getTurn());
		assertTrue(types.contains(new Integer(0x10)));
	}

	@Test
	public void attackTakesRatingTimesDistanceAndCaptures() {
		RhythmomachiaFigure source = put(1, RhythmomachiaFigure.TRIANGLE, 3, 2, 2);
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 6, 2, 4);
		attackNow(source, target);
		assertNull("6 - 3*2 = 0", field.getFigure(new Position(2, 4)));
	}

	@Test
	public void divisionAndDirectConfrontation() {
		// With multiplying off, the attacker's rating is divided by the distance instead.
		RhythmomachiaRules.curRules.getJointAttackSettings().setMultiplying(false);
		RhythmomachiaFigure source = put(1, RhythmomachiaFigure.TRIANGLE, 12, 2, 2);
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 10, 2, 4);
		assertFalse(RhythmomachiaRules.curRules.attack(field, source, target));
		assertEquals("10 - 12/2", 4, target.getRating());
		// (0,4) is 2 steps from the target. A rating of 3 does not divide by 2, and the refused
		// attack leaves the target's rating unchanged.
		RhythmomachiaFigure odd = put(1, RhythmomachiaFigure.TRIANGLE, 3, 0, 4);
		try {
			RhythmomachiaRules.curRules.attack(field, odd, target);
			fail("3 is not divisible by 2");
		} catch(IllegalArgumentException expected) {
		}
		assertEquals(4, target.getRating());

		// Multiplying is back on: the 9 at (5,2) hits the 9 at (5,4) from 2 steps.
		RhythmomachiaRules.curRules.getJointAttackSettings().setMultiplying(true);
		RhythmomachiaFigure equal = put(1, RhythmomachiaFigure.TRIANGLE, 9, 5, 2);
		RhythmomachiaFigure smashed = put(2, RhythmomachiaFigure.SQUARE, 9, 5, 4);
		assertTrue("equal rating at the move distance", RhythmomachiaRules.curRules.attack(field, equal, smashed));
		assertNull(field.getFigure(smashed));
	}

	@Test
	public void directConfrontationModes() {
		// Each mode installs its own rules through field() and gets a fresh field.
		for(int mode=1; mode<=2; mode++) {
			final int directConfrontation = mode;
			field = field(new RhythmomachiaRules() {
				public int getDirectConfrontation() {
					return directConfrontation;
				}
			});
			// The circle 2 at (3,3) first brings the square 11 down to 9; the triangle 9 then
			// attacks from 2 steps along row 4.
			RhythmomachiaFigure first = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
			RhythmomachiaFigure second = put(1, RhythmomachiaFigure.TRIANGLE, 9, 1, 4);
			RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 11, 3, 4);
			assertFalse(RhythmomachiaRules.curRules.attack(field, first, target));
			// mode 1: only the first source confronts directly, so 9 - 9*2 leaves the target
			assertEquals(mode==2, RhythmomachiaRules.curRules.attack(field, second, target));
			assertEquals(mode==1 ? -9 : 11, target.getRating());
		}
	}

	@Test
	public void jointAttackOfAttackBeforeTheMoveAndTheMoveCaptures() {
		// The circle 2 attacks before the move, 5-2 = 3. The circle 3 then steps from (4,6) to
		// (4,5), diagonally next to the target, and the move's own attack finishes it.
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		RhythmomachiaFigure b = put(1, RhythmomachiaFigure.CIRCLE, 3, 4, 6);
		put(2, RhythmomachiaFigure.SQUARE, 5, 3, 4);
		RhythmomachiaFigure target = (RhythmomachiaFigure)field.getFigure(new Position(3, 4));
		attackNow(a, target);
		assertEquals(3, target.getRating());
		b.moveTo(new Position(4, 5));
		assertNull("3 - 3 = 0", field.getFigure(new Position(3, 4)));
		assertEquals(2, field.getTurn());
	}

	@Test
	public void switchingTargetRestoresTheOldTarget() {
		// The move to (6,5) puts b next to other at (7,4) but 3 steps away from old. The pending
		// attack on old is undone, and b's hit lands on other.
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		RhythmomachiaFigure b = put(1, RhythmomachiaFigure.CIRCLE, 3, 6, 6);
		RhythmomachiaFigure old = put(2, RhythmomachiaFigure.SQUARE, 5, 3, 4);
		RhythmomachiaFigure other = put(2, RhythmomachiaFigure.SQUARE, 7, 7, 4);
		attackNow(a, old);
		b.moveTo(new Position(6, 5));
		assertEquals(5, old.getRating());
		assertEquals("7 - 3", 4, other.getRating());
	}

	@Test
	public void movingASourceBreaksOffTheAttack() {
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 5, 3, 4);
		attackNow(a, target);
		// At (2,2) the source is 2 steps from the target, out of its reach.
		a.moveTo(new Position(2, 2));
		assertEquals(5, target.getRating());
	}

	@Test
	public void isolatedAttacksAreLimited() {
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		// A high rating keeps every attack here from capturing.
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 50, 3, 4);
		attackNow(a, target);
		// Only one attack before the move is allowed, so the second one fails before any rating
		// changes.
		try {
			field.attackNow(a, target);
			fail("one attack before the move");
		} catch(IllegalStateException expected) {
		}
		try {
			field.getCoordinator().attack(a, target, false, true);
			fail("the same source twice");
		} catch(IllegalArgumentException expected) {
		}
		// The coordinator reports the duplicate in the game's status bar, with text from the
		// game's resources.
		assertEquals(Game.game.getResources().getString("statusbar.move.duplicateAttack"), Game.game.statusBar.getText());
	}

	@Test
	public void attacksAfterTheMove() {
		field = field(new RhythmomachiaRules() {
			public int getAttacksAfterMove() {
				return 1;
			}
		});
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 50, 5, 5);
		// (4,4) touches the target at (5,5).
		a.moveTo(new Position(4, 4));
		assertEquals("the turn waits for the attack", 1, field.getTurn());
		field.attackNow(a, target);
		try {
			field.attackNow(a, target);
			fail("one attack after the move");
		} catch(IllegalStateException expected) {
		}
	}

	@Test
	public void cloneCopiesThePendingAttack() throws Exception {
		RhythmomachiaFigure a = put(1, RhythmomachiaFigure.CIRCLE, 2, 3, 3);
		RhythmomachiaFigure target = put(2, RhythmomachiaFigure.SQUARE, 5, 3, 4);
		attackNow(a, target);
		// Undoing the attack in the copy must affect only the copy: the original keeps the rating
		// 3, its source and its turn.
		RhythmomachiaField copy = (RhythmomachiaField)field.clone();
		RhythmomachiaFigure copyTarget = copy.getCoordinator().getTarget();
		assertSame(copy.getFigure(target), copyTarget);
		assertNotSame(target, copyTarget);
		((RhythmomachiaFigure)copy.getFigure(a)).moveTo(new Position(2, 2));
		assertEquals("the copy restores the rating before the attack", 5, copyTarget.getRating());
		assertEquals(3, target.getRating());
		assertSame(a, field.getFigure(new Position(3, 3)));
		assertEquals(1, field.getTurn());
	}
}
