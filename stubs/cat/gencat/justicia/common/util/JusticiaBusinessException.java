package cat.gencat.justicia.common.util;

/**
 * Stand-in for the maker's common business exception.
 */
public class JusticiaBusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public JusticiaBusinessException(String message) {
		super(message);
	}

	public JusticiaBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
