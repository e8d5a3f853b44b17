package quarolix.game.computer;

import orbital.logic.functor.Function;

/**
 * A Function that also carries a human-readable text, as Positional provides.
 */
public interface StandardHeuristic
	extends Function
{
	
	/**
	 * a human-readable description of this heuristic.
	 */
	public String getDescription();
}
