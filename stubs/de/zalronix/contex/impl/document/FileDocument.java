/* Stand-in for the document library's binary document (image, PDF): a file whose text is not read. */
package de.zalronix.contex.impl.document;

import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;

import java.util.ArrayList;
import java.util.List;

public class FileDocument implements CDocument {
	private final String uri;
	private final String title;

	public FileDocument(String uri, String title) {
		this.uri = uri;
		this.title = title;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public List<TagMatch> getTags() {
		return new ArrayList<TagMatch>();
	}
}
