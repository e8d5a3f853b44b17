// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.util;

import java.util.Collection;
import java.util.Iterator;

import orbital.logic.functor.Predicate;

public final class Setops {
	private Setops() {
	}

	/** Whether the predicate holds for every element. */
	public static boolean all(Collection elements, Predicate predicate) {
		for (Iterator i = elements.iterator(); i.hasNext();)
			if (!predicate.apply(i.next()))
				return false;
		return true;
	}
}
