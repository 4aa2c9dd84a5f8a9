/* Stand-in for the document library's text document: text held in memory, with its tags. */
package de.zalronix.contex.impl.document;

import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;

import java.util.ArrayList;
import java.util.List;

public class StringDocument implements CTextDocument {
	private final String uri;
	private final String title;
	private final String text;
	private final List<TagMatch> tags = new ArrayList<TagMatch>();

	public StringDocument(String uri, String title, String text) {
		this.uri = uri;
		this.title = title;
		this.text = text;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public List<TagMatch> getTags() {
		return tags;
	}

	public String getContentAsString() {
		return text;
	}
}
