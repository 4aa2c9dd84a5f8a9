/* Stand-in for the IXTag API's full document collection: the collection with its document. */
package de.zalronix.ixtagapi.domain;

public class IXTDocumentCollectionDTO extends TagCategoryCollectionDTO {
	private IXTDocumentDTO document;

	public IXTDocumentDTO getDocument() {
		return document;
	}

	/** The collection takes the document's title. */
	public void setDocument(IXTDocumentDTO document) {
		this.document = document;
		setDocumentTitle(document.getDocument().getTitle());
	}
}
