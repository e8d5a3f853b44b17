// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.game;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import orbital.robotic.Position;

/** A board of figures, with the league whose turn it is. */
public class Field implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	/** The type of the events that a changed square fires. */
	private static final int CHANGED = 1;
	private Figure[][] figures;
	private int turn;
	private transient List listeners;

	public Field(int width, int height) {
		figures = new Figure[width][height];
	}

	public Field() {
	}

	public Dimension getDimension() {
		return new Dimension(figures.length, figures[0].length);
	}

	public Figure getFigure(Position position) {
		return figures[position.x][position.y];
	}

	/** Puts the figure (or null) on the square, and tells the listeners. */
	public void setFigure(Position position, Figure figure) {
		int x = position.x, y = position.y;
		figures[x][y] = figure;
		if (figure != null) {
			figure.x = x;
			figure.y = y;
			figure.setField(this);
		}
		getFieldChangeMulticaster().stateChanged(new FieldChangeEvent(this, CHANGED, new Position(x, y)));
	}

	/** Exchanges the figures of two squares. */
	protected void swap(Position a, Position b) {
		int ax = a.x, ay = a.y, bx = b.x, by = b.y;
		Figure figureA = figures[ax][ay];
		figures[ax][ay] = figures[bx][by];
		figures[bx][by] = figureA;
		if (figureA != null) {
			figureA.x = bx;
			figureA.y = by;
		}
		if (figures[ax][ay] != null) {
			figures[ax][ay].x = ax;
			figures[ax][ay].y = ay;
		}
		getFieldChangeMulticaster().stateChanged(new FieldChangeEvent(this, CHANGED, new Position(bx, by)));
	}

	/** The figures on the board, column by column. */
	public Iterator iterateNonEmpty() {
		List nonEmpty = new ArrayList();
		for (int x = 0; x < figures.length; x++)
			for (int y = 0; y < figures[x].length; y++)
				if (figures[x][y] != null)
					nonEmpty.add(figures[x][y]);
		return nonEmpty.iterator();
	}

	public int getTurn() {
		return turn;
	}

	protected void setTurn(int turn) {
		this.turn = turn;
	}

	public void addFieldChangeListener(FieldChangeListener listener) {
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}

	/** A listener that passes each event on to the added listeners. */
	protected FieldChangeListener getFieldChangeMulticaster() {
		return new FieldChangeListener() {
			public void stateChanged(FieldChangeEvent event) {
				if (listeners != null)
					for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();)
						((FieldChangeListener) i.next()).stateChanged(event);
			}
		};
	}

	/** A copy with copies of the figures and without listeners. */
	public Object clone() throws CloneNotSupportedException {
		Field copy = (Field) super.clone();
		copy.listeners = null;
		copy.figures = new Figure[figures.length][];
		for (int x = 0; x < figures.length; x++) {
			copy.figures[x] = new Figure[figures[x].length];
			for (int y = 0; y < figures[x].length; y++)
				if (figures[x][y] != null) {
					copy.figures[x][y] = (Figure) figures[x][y].clone();
					copy.figures[x][y].setField(copy);
				}
		}
		return copy;
	}
}
