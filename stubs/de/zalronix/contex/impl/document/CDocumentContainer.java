/* Stand-in for the document library's container: the documents a viewer shows. */
package de.zalronix.contex.impl.document;

import de.zalronix.contex.interfaces.document.CDocument;

public class CDocumentContainer {
	private final CDocument[] documents;

	public CDocumentContainer() {
		this(new CDocument[0]);
	}

	public CDocumentContainer(CDocument[] documents) {
		this.documents = documents;
	}

	public CDocument[] getDocuments() {
		return documents;
	}
}
