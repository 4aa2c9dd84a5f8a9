/* Stand-in for the ITag client's training document: an id, a title and, once fetched, its content. */
package de.zalronix.contex.itag;

import de.zalronix.contex.interfaces.document.CDocument;

public class TrainingDocument {
	private final String id;
	private final String title;
	private final CDocument content;

	public TrainingDocument(String id, String title, CDocument content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public CDocument getContent() {
		return content;
	}
}
