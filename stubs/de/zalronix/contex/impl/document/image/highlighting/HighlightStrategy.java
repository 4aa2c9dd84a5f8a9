/* Stand-in for the document viewer's highlight strategy names. */
package de.zalronix.contex.impl.document.image.highlighting;

public class HighlightStrategy {
	public static final String DEFAULT_HIGHLIGHT = "DEFAULT_HIGHLIGHT";
}
