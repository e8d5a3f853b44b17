/*
 * Tests the computer side on the empty 8x8 field from RulesTest.field. The tests check that the
 * utility computer plays a capture and that it loads a serialized utility by resource name. They
 * check that the optimistic pruning breaks ties by the mean of the replies but never picks a
 * refuted move. They also check the values of the move-option, positional and transformer
 * heuristics. The heuristic tests set our league to white themselves, because the figure valuators
 * read it from the field.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import orbital.game.AdversarySearch;
import orbital.logic.functor.Function;
import orbital.robotic.Position;
import quarolix.game.computer.AlphaBetaPruning;
import quarolix.game.computer.FieldValuation;
import quarolix.game.computer.MoveOptionHeuristic;
import quarolix.game.computer.OptimisticAlphaBetaPruning;
import quarolix.game.computer.OptimizedTinyHeuristic;
import quarolix.game.computer.PositionalHeuristic;
import quarolix.game.computer.StandardHeuristicTransformer;
import quarolix.game.computer.UtilityComputer;

public class ComputerTest {
	private RhythmomachiaField field;

	/** Friends count 1, foes -1. */
	static class Material implements Function, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Object figure) {
			RhythmomachiaFigure f = (RhythmomachiaFigure)figure;
			// Our league is 0 outside a search, so unless a search or a test sets it, every figure
			// counts -1.
			return new Integer(f.getLeague()==((quarolix.game.computer.Field)f.getField()).getOurLeague() ? 1 : -1);
		}
	}

	@Before
	public void setUp() {
		field = RulesTest.field(new RhythmomachiaRules());
	}

	@Test
	public void utilityComputerPlaysTheCapture() {
		// White circle rated 2 at (2,2), black circle rated 4 at (3,4). Under Material a leaf is
		// worth 1 only when black's circle is gone and white's stays, so the asserted utility
		// agrees with the capture checked below.
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 2, 2);
		RulesTest.put(field, 2, RhythmomachiaFigure.CIRCLE, 2, 3, 4);
		AdversarySearch.Option option = (AdversarySearch.Option)new UtilityComputer(2, FieldValuation.createInstance(new Material())).apply(field);
		assertEquals(3, option.getDestination().y);
		assertEquals(1.0, option.getUtility(), 1e-9);
		assertEquals(0, field.getOurLeague());
		assertNull("captured", option.getState().getFigure(new Position(3, 4)));
	}

	@Test
	public void utilityComputerLoadsItsUtility() throws Exception {
		List parts = new ArrayList(MoveOptionHeuristic.createHeuristics(new double[] {0.1, 0.1, 0.1, 0.1, 0.1}, null, null));
		parts.add(new OptimizedTinyHeuristic.Bias());
		// Written at the root of the compiled test classes so that the constructor can find it by
		// name; the eleven weights match the ten parts plus the bias.
		File file = new File(getClass().getResource("/").toURI().getPath(), "utility.ser");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(new OptimizedTinyHeuristic(parts, new float[] {1, 1, 1, 1, 1, -1, -1, -1, -1, -1, 1}));
		out.close();
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 2, 2);
		RulesTest.put(field, 2, RhythmomachiaFigure.CIRCLE, 3, 5, 5);
		assertNotNull(new UtilityComputer(2, "utility.ser").apply(field));
		try {
			// An unknown name fails already in the constructor.
			new UtilityComputer(2, "missing.ser");
			fail("no such resource");
		} catch(IOException expected) {
		}
	}

	@Test
	public void optimisticSearchPrefersTheHigherMeanOnEqualUtility() {
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 0, 0);
		RulesTest.put(field, 2, RhythmomachiaFigure.CIRCLE, 3, 5, 5);
		// 1 with white on (1,1), unless black answers with (6,6): all white moves are worth 0
		Function utility = new Function() {
			public Object apply(Object state) {
				RhythmomachiaField s = (RhythmomachiaField)state;
				return new Double(s.getFigure(new Position(1, 1))!=null && s.getFigure(new Position(6, 6))==null ? 1 : 0);
			}
		};
		field.setOurLeague(1);
		AdversarySearch.Option optimistic = new OptimisticAlphaBetaPruning(2, utility).solve(field);
		assertEquals(1, optimistic.getDestination().x);
		assertEquals(1, optimistic.getDestination().y);
		assertEquals(0.0, optimistic.getUtility(), 1e-9);
		assertEquals("the plain search keeps the first", 0, new AlphaBetaPruning(2, utility).solve(field).getDestination().x);

		// move a is worth 0.5; move b is refuted by a reply of 0 after two replies of 1
		final java.util.Map tree = new java.util.HashMap();
		final java.util.Map values = new java.util.HashMap();
		RhythmomachiaField a = new RhythmomachiaField(1, 1), b = new RhythmomachiaField(1, 1);
		tree.put(field, Arrays.asList(new Object[] {a, b}));
		tree.put(a, Arrays.asList(new Object[] {leaf(values, 0.5)}));
		tree.put(b, Arrays.asList(new Object[] {leaf(values, 1), leaf(values, 1), leaf(values, 0)}));
		Function leafValue = new Function() {
			public Object apply(Object state) {
				return values.get(state);
			}
		};
		// At depth 2 the root's children are black-to-move nodes, and their children are rated as
		// leaves. b's mean of 2/3 would beat a's 0.5, so choosing a shows that the refuting 0
		// outweighs the mean.
		AdversarySearch.Option choice = new OptimisticAlphaBetaPruning(2, leafValue) {
			protected java.util.Iterator successors(orbital.game.Field state) {
				List options = new ArrayList();
				for(Object child : (List)tree.get(state))
					options.add(new AdversarySearch.Option((orbital.game.Field)child, null, null));
				return options.iterator();
			}
		}.solve(field);
		assertSame("not the refuted move", a, choice.getState());
		assertEquals(0.5, choice.getUtility(), 1e-9);
	}

	/**
	 * Each leaf is a fresh 1x1 field registered with its value, which leafValue looks up.
	 */
	private static RhythmomachiaField leaf(java.util.Map values, double value) {
		RhythmomachiaField leaf = new RhythmomachiaField(1, 1);
		values.put(leaf, new Double(value));
		return leaf;
	}

	@Test
	public void moveOptionHeuristicCountsFriendAndFoe() {
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 0, 0);
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 4, 1, 1);
		RulesTest.put(field, 2, RhythmomachiaFigure.CIRCLE, 3, 2, 2);
		field.setOurLeague(1);
		List parts = MoveOptionHeuristic.createHeuristics(new double[] {0.05, 0.05, 0.05, 0.05, 0.05}, null, null);
		// MOVE, COVER, THREATEN, MOBILITY, GUARDED for friend, then for foe
		int[] counts = {8, 2, 1, 11, 3, 7, 0, 1, 8, 1};
		// MOVE for white is the 2 free neighbours of (0,0) plus 6 of (1,1), giving 8; for black, 7
		// of the 8 squares around (2,2) are free. Each part is tanh(0.05*count).
		assertEquals(10, parts.size());
		for(int i=0; i<counts.length; i++)
			assertEquals("part "+i, Math.tanh(0.05*counts[i]), ((Number)((Function)parts.get(i)).apply(field)).doubleValue(), 1e-9);
	}

	@Test
	public void positionalHeuristicAndTransformerSumEachSide() {
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 1, 0);
		RulesTest.put(field, 1, RhythmomachiaFigure.CIRCLE, 2, 2, 1);
		RulesTest.put(field, 2, RhythmomachiaFigure.CIRCLE, 3, 2, 3);
		field.setOurLeague(1);
		// Square values are x+10y: white stands on (1,0) and (2,1), worth 1+12, and black on
		// (2,3), worth 32. The foe part sums its own squares without negating them.
		double[][] values = new double[8][8];
		for(int x=0; x<8; x++)
			for(int y=0; y<8; y++)
				values[x][y] = x+10*y;
		Function square = new Function() {
			public Object apply(Object figure) {
				return figure;
			}
		};
		List heuristics = PositionalHeuristic.createHeuristics(new double[][][] {values}, square, new double[] {0.01}, null, null);
		assertEquals(Math.tanh(0.01*(1+12)), ((Number)((Function)heuristics.get(0)).apply(field)).doubleValue(), 1e-9);
		assertEquals(Math.tanh(0.01*32), ((Number)((Function)heuristics.get(1)).apply(field)).doubleValue(), 1e-9);
		// Material gives 1+1-1 = 1 for white, scaled by 0.5 inside tanh.
		Function material = StandardHeuristicTransformer.createHeuristic(0.5, -10, 10, new Material());
		assertEquals(Math.tanh(0.5*(1+1-1)), ((Number)material.apply(field)).doubleValue(), 1e-9);
		try {
			// Two factors for a single valuator must be refused.
			StandardHeuristicTransformer.createHeuristics(new double[2], null, null, Arrays.asList(new Object[] {square}));
			fail("mismatched lengths");
		} catch(IllegalArgumentException expected) {
		}
	}
}
