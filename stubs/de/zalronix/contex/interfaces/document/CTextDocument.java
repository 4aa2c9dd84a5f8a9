/* Stand-in for the document library's text document: a document whose content is text. */
package de.zalronix.contex.interfaces.document;

public interface CTextDocument extends CDocument {

	String getContentAsString();
}
