/* Stand-in for the IXTag API's document holder. */
package de.zalronix.ixtagapi.domain;

import de.zalronix.contex.interfaces.document.CDocument;

public class IXTDocumentDTO {
	private Long id;
	private final CDocument document;

	public IXTDocumentDTO(CDocument document) {
		this.document = document;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CDocument getDocument() {
		return document;
	}
}
