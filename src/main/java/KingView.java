import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Gives a view on a King.
 * Relies on the figures for actually graphically presenting themselves.
 **/
class KingView extends JPanel {
	
	/**
	 * The number of rows in the king well.
	 */
	private static final int ROWS = 6;
	
	/**
	 * The viewed king.
	 * @see #getKing() this
	 * @see #setKing(RhythmomachiaKing) this
	 */
	protected RhythmomachiaKing king;
		
	/**
	 * Create a new KingView.
	 * @param idx the number of the view so as to choose its tooltip accordingly.
	 */
	public KingView(int idx) {
		this.setBackground(Color.gray.darker());
		this.setOpaque(true);
		this.setToolTipText(Game.game.getResources().getString("pane.kingView."+idx+".tooltip"));
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Without a king clicks are ignored, and the return comes before the try, so no
				// repaint happens.
				if(king==null)
					return;
				try {
					// Hit-testing uses the same boundsOf as painting, so clicks match the drawn
					// slots; the first slot that contains the point wins.
					for(int i=0; i<king.getContentCount(); i++) {
						Rectangle bounds = KingView.this.boundsOf(i);
						if(bounds.contains(e.getX(), e.getY())) {
							king.select(i);
							return;
						}
					}
					
					// mouse did not hit a shape, diselect
					king.select(-1);
				} finally {
					// Repaints after every click that reaches the try, including the early return
					// on a hit.
					KingView.this.repaint();
				}
		  }
		});
	}
	public RhythmomachiaKing getKing() {
		return this.king;
	}
	public void setKing(RhythmomachiaKing king) {
		this.king = king;
		this.repaint();
	}
	
	/**
	 * Compute the preferred size to display the kings.
	 */ 
	public Dimension getPreferredSize() {
		if(king==null)
			return super.getPreferredSize();
		Dimension kingsize = king.getPreferredSize();
		Dimension wellsize = this.getParent().getSize();
		// Width is at least a sixth of a third of the parent's width, height at most a tenth of
		// its height; e.g. a 900x600 parent gives width >= 50, height <= 60.
		return new Dimension(Math.max(kingsize.width, wellsize.width/3/6), Math.min(kingsize.height, wellsize.height/10));
	}

	/**
	 * Compute the bounds of the concrete Component at index.
	 * @param index a drawing index.
	 * @return the drawing area inside the KingView Component for the figure at index inside the king.
	 */
	private Rectangle boundsOf(int index) {
		Rectangle bounds = this.getBounds();
		int count = king.getContentCount();
		// Contents fill the bottom of ROWS equal slots. Example: height 120, count 2 gives h=20,
		// with slot 0 at y=80 and slot 1 at y=100.
		int h = bounds.height/ROWS;
		Rectangle selected = new Rectangle(0, h*(index+(ROWS-count)), bounds.width, h);
		// margins for status visualization (selection)
		selected.grow(3*(index+1-count), 3*(index+1-count));
		return selected;
	}
	
	public void paintComponent(Graphics graphics) {
		Rectangle wholeBounds = this.getBounds();
		// getBounds is in parent coordinates; painting needs this component's own origin.
		wholeBounds.setLocation(0, 0);
		// draw background && foreground
		graphics.setColor(this.getBackground());
		graphics.fillRect(0, 0, wholeBounds.width, wholeBounds.height);
		graphics.setColor(this.getForeground());
		
		// draw all content with their graphics translated into our drawing area
		if(king==null)
			return;
		RhythmomachiaFigure[] contents = king.getContents();
		for(int i=0, iBound=contents.length; i<iBound; i++) {
			Rectangle innerBounds = this.boundsOf(i);
			// Each figure paints into a translated, clipped copy, so its bounds start at 0,0 and
			// the copy is disposed after every slot.
			Graphics innerGraphics = graphics.create(innerBounds.x, innerBounds.y, innerBounds.width,innerBounds.height);
			innerBounds.x = 0;
			innerBounds.y = 0;
			if(contents[i]!=null)
				contents[i].paint(innerGraphics, innerBounds);
			else
				innerGraphics.clearRect(0,0,innerBounds.width,innerBounds.height);
			
			if(king.getSelectedIndex()==i) {
				innerBounds.grow(-2, -2);
				innerGraphics.setColor(Color.orange);
				((Graphics2D)innerGraphics).setStroke(new BasicStroke(2));
				innerGraphics.drawRect(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);
			}
			
			innerGraphics.dispose();
		}
		
		// Selection -1, set when a click misses every slot, outlines the whole view instead of a
		// single slot.
		if(king.getSelectedIndex()==-1) {
			wholeBounds.grow(-2, -2);
			graphics.setColor(Color.orange);
			((Graphics2D)graphics).setStroke(new BasicStroke(2));
			graphics.drawRect(wholeBounds.x, wholeBounds.y, wholeBounds.width, wholeBounds.height);
		}
	}
}
