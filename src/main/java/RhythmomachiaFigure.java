import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.game.AdversarySearch;
import orbital.game.Field;
import orbital.game.FigureImpl;
import orbital.robotic.Move;
import orbital.robotic.Position;
import orbital.util.InnerCheckedException;

/**
 * A figure with its rating (Roman Numeral Value) and its kind, which gives its move distance.
 */
class RhythmomachiaFigure extends FigureImpl {
	private static final long serialVersionUID = 2140389744346372856L;

	static final int CIRCLE = 0, TRIANGLE = 1, SQUARE = 2, KING = 3;

	private final int kind;
	private int rating;

	public RhythmomachiaFigure(int league, int kind, int rating) {
		super(league);
		this.kind = kind;
		this.rating = rating;
	}

	public int getRating() {
		return this.rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * circle 1, triangle 2, square 3, king 1.
	 */
	public int getMoveDistance() {
		return kind==KING ? 1 : kind+1;
	}

	/**
	 * The number of steps along a line to the other figure.
	 */
	public int getDistanceTo(RhythmomachiaFigure other) {
		return Math.max(Math.abs(other.x-x), Math.abs(other.y-y));
	}

	/**
	 * In each of the 8 directions: a move option to the free square at exactly the move distance
	 * if the way there is free, and a beating option onto the first figure within the move distance.
	 */
	public Iterator possibleMoves() {
		List options = new ArrayList();
		int distance = getMoveDistance();
		Field field = getField();
		for(int dx=-1; dx<=1; dx++)
			for(int dy=-1; dy<=1; dy++) {
				if(dx==0 && dy==0)
					continue;
				for(int step=1; step<=distance; step++) {
					final Position to = new Position(x+dx*step, y+dy*step);
					if(to.x<0 || to.y<0 || to.x>=field.getDimension().width || to.y>=field.getDimension().height)
						break;
					if(field.getFigure(to)!=null) {
						options.add(new AdversarySearch.Option(null, to, new Move(step, true)));
						break;
					}
					if(step==distance)
						options.add(new AdversarySearch.Option(null, to, new Move(step, false)) {
							private static final long serialVersionUID = 1L;
							private Field state;
							// made when first asked, so rating a position clones no fields
							public Field getState() {
								if(state==null)
									state = fieldAfterMoveTo(to);
								return state;
							}
						});
				}
			}
		return options.iterator();
	}

	/**
	 * The figures in reach: in each direction the first figure within the move distance.
	 */
	List reach() {
		List reach = new ArrayList();
		for(Iterator i=possibleMoves(); i.hasNext(); ) {
			AdversarySearch.Option option = (AdversarySearch.Option)i.next();
			if(option.getMove().isBeating(option.getMove().length()-1))
				reach.add(getField().getFigure(option.getDestination()));
		}
		return reach;
	}

	/**
	 * Move this figure on its field, with the attacks of the move and the end of the turn.
	 */
	void moveTo(Position dest) {
		RhythmomachiaField field = (RhythmomachiaField)getField();
		Position from = new Position(x, y);
		field.getCoordinator().move(this, dest);
		field.swap(this, dest);
		field.doMoved(from, dest);
	}

	/**
	 * A copy of the field in which this figure's copy has moved to dest.
	 */
	private Field fieldAfterMoveTo(Position dest) {
		try {
			RhythmomachiaField copy = (RhythmomachiaField)getField().clone();
			((RhythmomachiaFigure)copy.getFigure(this)).moveTo(dest);
			return copy;
		} catch(CloneNotSupportedException ex) {
			throw new InnerCheckedException(ex);
		}
	}

	/**
	 * Paints its shape by kind, filled by league, with its rating inside the bounds.
	 */
	public void paint(Graphics g, Rectangle bounds) {
		Rectangle r = new Rectangle(bounds);
		r.grow(-bounds.width/8, -bounds.height/8);
		g.setColor(getLeague()==1 ? Color.white : Color.black);
		switch(kind) {
		case CIRCLE:
			g.fillOval(r.x, r.y, r.width, r.height);
			break;
		case TRIANGLE:
			g.fillPolygon(new int[] {r.x+r.width/2, r.x, r.x+r.width}, new int[] {r.y, r.y+r.height, r.y+r.height}, 3);
			break;
		case SQUARE:
			g.fillRect(r.x, r.y, r.width, r.height);
			break;
		default:
			g.fillPolygon(new int[] {r.x+r.width/4, r.x+r.width*3/4, r.x+r.width, r.x}, new int[] {r.y, r.y, r.y+r.height, r.y+r.height}, 4);
		}
		g.setColor(getLeague()==1 ? Color.black : Color.white);
		String text = String.valueOf(getRating());
		FontMetrics metrics = g.getFontMetrics();
		g.drawString(text, r.x+(r.width-metrics.stringWidth(text))/2, r.y+(r.height+metrics.getAscent())/2);
	}

	public String toString() {
		return "RhythmomachiaFigure[league "+getLeague()+", rating "+rating+" at "+super.toString()+"]";
	}
}
