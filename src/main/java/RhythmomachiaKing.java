import java.awt.Dimension;

/**
 * The pyramid: a king made of layers, whose rating is the sum of its layers.
 */
class RhythmomachiaKing extends RhythmomachiaFigure {
	private static final long serialVersionUID = -1795301733451287512L;

	/**
	 * The height of a layer in the preferred size.
	 */
	private static final int LAYER_SIZE = 24;

	private final RhythmomachiaFigure[] contents;
	/**
	 * The selected layer, -1 for the whole king.
	 */
	private int selectedIndex = -1;

	/**
	 * @param layerRatings the ratings of the layers from the top down: circles, then two triangles and two squares.
	 */
	public RhythmomachiaKing(int league, int[] layerRatings) {
		super(league, KING, sum(layerRatings));
		contents = new RhythmomachiaFigure[layerRatings.length];
		for(int i=0; i<layerRatings.length; i++)
			contents[i] = new RhythmomachiaFigure(league, Math.max(SQUARE-(layerRatings.length-1-i)/2, CIRCLE), layerRatings[i]);
	}
	private static int sum(int[] values) {
		int sum = 0;
		for(int i=0; i<values.length; i++)
			sum += values[i];
		return sum;
	}

	public RhythmomachiaFigure[] getContents() {
		return this.contents;
	}
	public int getContentCount() {
		return contents.length;
	}
	public void select(int index) {
		this.selectedIndex = index;
	}
	public int getSelectedIndex() {
		return this.selectedIndex;
	}
	public Dimension getPreferredSize() {
		return new Dimension(2*LAYER_SIZE, LAYER_SIZE*getContentCount());
	}
}
