/* Stand-in for the document viewer's highlight: a tag match's span with its colour and paint style. */
package de.zalronix.contex.impl.document.base;

import de.zalronix.contex.interfaces.extag.TagMatch;

import java.awt.Color;

public class HighlightTagMatch {
	private final TagMatch tagMatch;
	private final Color color;
	private final String style;

	public HighlightTagMatch(TagMatch tagMatch, Color color, String style) {
		this.tagMatch = tagMatch;
		this.color = color;
		this.style = style;
	}

	public TagMatch getTagMatch() {
		return tagMatch;
	}

	public Color getColor() {
		return color;
	}

	/** "background" fills the span, "box" draws a frame around it. */
	public String getStyle() {
		return style;
	}
}
