/*
 * Renders a throwable's printed stack trace, causes included, as one String.
 */
package cat.gencat.justicia.tracom.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UtilsTRACOM {

	public static String getStackTrace(Throwable t) {
		StringWriter text = new StringWriter();
		t.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
