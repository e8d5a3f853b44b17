// Stand-in for the Orbital library (not served by any registry here), written from this project's callers.
package orbital.util;

/** Carries a checked exception through code that may not throw it. */
public class InnerCheckedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InnerCheckedException(Throwable cause) {
		super(cause);
	}
}
