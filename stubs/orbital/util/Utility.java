// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.util;

public final class Utility {
	private Utility() {
	}

	/** Whether the array holds this very object (identity, not equals). */
	public static boolean containsIdenticalTo(Object[] array, Object object) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == object)
				return true;
		return false;
	}
}
