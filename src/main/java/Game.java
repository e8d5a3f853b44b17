/*
 * Runs a Swing window in which white (league 1) plays with the mouse and the computer answers as
 * black (league 2). main installs the rules and then builds the window on the event thread. open
 * lays out the board, two king views and a status bar, and hands the start field to setField. The
 * repainter listener on the shown field repaints on every change; when a change leaves black to
 * move, it starts replyInBackground, which searches on a worker thread and passes the resulting
 * field back to setField.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import orbital.game.AdversarySearch;
import orbital.game.FieldChangeEvent;
import orbital.game.FieldChangeListener;
import orbital.logic.functor.Function;
import orbital.robotic.Move;
import orbital.robotic.Position;
import quarolix.game.computer.MoveOptionHeuristic;
import quarolix.game.computer.OptimisticAlphaBetaPruning;
import quarolix.game.computer.OptimizedTinyHeuristic;
import quarolix.game.computer.UtilityComputer;

/**
 * The start: a window where white plays with the mouse against the computer as black.
 */
public class Game {
	static final Logger logger = Logger.getLogger(Game.class.getName());
	/**
	 * The one instance that main opens; tests call its reply and read its resources and status bar
	 * without opening a window.
	 */
	static final Game game = new Game();

	/**
	 * The size of a square in the preferred size of the board.
	 */
	private static final int SQUARE_SIZE = 40;

	/**
	 * Loaded when the class initialises, so the bundle must be on the class path even where no
	 * window is opened; it supplies the frame title and every status text.
	 */
	private final ResourceBundle resources = ResourceBundle.getBundle("rhythmomachia");
	/**
	 * A space rather than empty text, so the packed label keeps the height of a line of text.
	 */
	final JLabel statusBar = new JLabel(" ");
	private final Board board = new Board();
	/**
	 * The king views, indexed by league.
	 */
	private final KingView[] kingViews = new KingView[3];
	/**
	 * Registered on each field that setField shows. A change with bit 0x10 set, which the rules
	 * test sees when a move passes the turn, starts the computer only when it is black's turn.
	 */
	private final FieldChangeListener repainter = new FieldChangeListener() {
		public void stateChanged(FieldChangeEvent event) {
			board.repaint();
			// Reads the field that Game currently shows, not the event's source.
			if((event.getType() & 0x10)!=0 && field.getTurn()==2)
				replyInBackground();
		}
	};
	/**
	 * The computer: friends' move options counted for it, the foes' against it.
	 */
	private final UtilityComputer computer = new UtilityComputer(3, new OptimizedTinyHeuristic(features(),
			new float[] {1, 1, 1, 1, 1, -1, -1, -1, -1, -1, 0.5f})) {
		// Replaces the default search with the optimistic pruning at this computer's depth of 3
		// and with its heuristic; a new searcher is made for every call.
		protected AdversarySearch.Option solve(quarolix.game.computer.Field field) {
			return new OptimisticAlphaBetaPruning(getMaxDepth(), getUtility()).solve(field);
		}
	};
	RhythmomachiaField field;

	/**
	 * createHeuristics yields ten parts, friend then foe, which toArray writes into slots 0 to 9.
	 * Because the array is longer than the list, toArray also nulls slot 10, so the bias must be
	 * set afterwards. The slot order must match the eleven weights above.
	 */
	private static Function[] features() {
		Function[] features = new Function[11];
		MoveOptionHeuristic.createHeuristics(new double[] {0.05, 0.2, 0.2, 0.05, 0.05}, null, null).toArray(features);
		features[10] = new OptimizedTinyHeuristic.Bias();
		return features;
	}

	public ResourceBundle getResources() {
		return this.resources;
	}
	public void showStatus(String status) {
		statusBar.setText(status);
	}

	public static void main(String[] args) {
		// The rules must exist before open runs, because open asks them for the start field.
		RhythmomachiaRules.curRules = new RhythmomachiaRules();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				game.open();
			}
		});
	}

	void open() {
		JFrame frame = new JFrame(resources.getString("frame.title"));
		JPanel kings = new JPanel(new GridLayout(2, 1));
		// Black's view is added first so it sits in the upper cell, above white's, as on the
		// board. Every view must exist before setField sets the kings.
		for(int league=2; league>=1; league--)
			kings.add(kingViews[league] = new KingView(league));
		frame.getContentPane().add(board, BorderLayout.CENTER);
		frame.getContentPane().add(kings, BorderLayout.EAST);
		frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		setField(RhythmomachiaRules.curRules.createField());
		showStatus(resources.getString("statusbar.yourTurn"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Show and play on the given field.
	 */
	void setField(RhythmomachiaField field) {
		this.field = field;
		field.addFieldChangeListener(repainter);
		// Starts at 1 because index 0 is unused.
		for(int league=1; league<kingViews.length; league++)
			kingViews[league].setKing(null);
		// Each king found on the field goes to the view of its league; a league without a king
		// keeps an empty view.
		for(Iterator i=field.iterateNonEmpty(); i.hasNext(); ) {
			Object figure = i.next();
			if(figure instanceof RhythmomachiaKing)
				kingViews[((RhythmomachiaKing)figure).getLeague()].setKing((RhythmomachiaKing)figure);
		}
		// The old selection belongs to the previous field, so it is dropped.
		board.selected = null;
		board.repaint();
	}

	/**
	 * The computer's reply: the field after the move that it chooses for the league to move.
	 */
	RhythmomachiaField reply(RhythmomachiaField field) {
		// The move options that figures offer build their state by cloning the field, so the given
		// field stays as it is and a new one comes back, as GameTest checks.
		return (RhythmomachiaField)((AdversarySearch.Option)computer.apply(field)).getState();
	}

	private void replyInBackground() {
		showStatus(resources.getString("statusbar.computer.thinking"));
		// The worker searches this field even if field is replaced in the meantime.
		final RhythmomachiaField current = field;
		new SwingWorker() {
			protected Object doInBackground() {
				return reply(current);
			}
			protected void done() {
				try {
					// done runs on the event thread. get rethrows a failed search, which lands in
					// the catch below and leaves the old field shown.
					setField((RhythmomachiaField)get());
					showStatus(resources.getString("statusbar.yourTurn"));
				} catch(Exception ex) {
					logger.log(Level.WARNING, "the computer failed to move", ex);
					showStatus(resources.getString("statusbar.computer.failed"));
				}
			}
		}.execute();
	}

	/**
	 * The board: click an own figure to select it, then a free square to move it there, or an
	 * opposing figure in its reach to attack it.
	 */
	private class Board extends JPanel {
		private static final long serialVersionUID = 1L;
		RhythmomachiaFigure selected;

		Board() {
			setPreferredSize(new Dimension(8*SQUARE_SIZE, 16*SQUARE_SIZE));
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					Dimension d = field.getDimension();
					// Scales the pixel to a square, multiplying before dividing, and flips y so
					// that row 0 is at the bottom. On a 320x640 panel with 8x16 squares, a click
					// at (100, 0) gives column 100*8/320 = 2 and row 16-1-0 = 15.
					clicked(new Position(e.getX()*d.width/getWidth(), d.height-1-e.getY()*d.height/getHeight()));
					repaint();
				}
			});
		}

		/**
		 * The bounds of a square, with white's back row at the bottom.
		 */
		private Rectangle bounds(int x, int y) {
			Dimension d = field.getDimension();
			// Integer division: on a panel 330 pixels wide each square is 41 pixels, and the 2
			// leftover pixels on the right are not painted.
			int w = getWidth()/d.width, h = getHeight()/d.height;
			return new Rectangle(x*w, (d.height-1-y)*h, w, h);
		}

		public void paintComponent(Graphics g) {
			if(field==null)
				return;
			Dimension d = field.getDimension();
			for(int x=0; x<d.width; x++)
				for(int y=0; y<d.height; y++) {
					Rectangle r = bounds(x, y);
					RhythmomachiaFigure figure = (RhythmomachiaFigure)field.getFigure(new Position(x, y));
					g.setColor(figure!=null && figure==selected ? Color.orange : (x+y)%2==0 ? new Color(160, 120, 80) : new Color(200, 170, 120));
					g.fillRect(r.x, r.y, r.width, r.height);
					if(figure!=null)
						figure.paint(g, r);
				}
		}

		private void clicked(Position p) {
			// Clicks count only on white's turn and only inside the board.
			if(field.getTurn()!=1 || p.x<0 || p.y<0 || p.x>=field.getDimension().width || p.y>=field.getDimension().height)
				return;
			RhythmomachiaFigure figure = (RhythmomachiaFigure)field.getFigure(p);
			// Clicking any own figure selects it, even when another figure is already selected.
			if(figure!=null && figure.getLeague()==1) {
				selected = figure;
				return;
			}
			if(selected==null)
				return;
			if(figure==null) {
				// The square must be the destination of a plain move option, which lies exactly at
				// the move distance with a free way there.
				for(Iterator i=selected.possibleMoves(); i.hasNext(); ) {
					AdversarySearch.Option option = (AdversarySearch.Option)i.next();
					Move move = option.getMove();
					if(!move.isBeating(move.length()-1) && option.getDestination().x==p.x && option.getDestination().y==p.y) {
						// The selection is cleared before the move, so the repaints that the move
						// causes no longer highlight the figure.
						RhythmomachiaFigure moving = selected;
						selected = null;
						moving.moveTo(p);
						return;
					}
				}
				showStatus(resources.getString("statusbar.move.illegal"));
			} else if(selected.reach().contains(figure)) {
				try {
					// attackNow runs first, so when the attack limit is used up it throws before
					// the rules change any rating.
					field.attackNow(selected, figure);
					RhythmomachiaRules.curRules.attack(field, selected, figure);
				} catch(IllegalStateException ex) {
					showStatus(resources.getString("statusbar.move.attackNotAllowed"));
				} catch(IllegalArgumentException ex) {
					// the coordinator has shown why
					logger.log(Level.FINE, "attack refused", ex);
				}
			}
		}
	}
}
