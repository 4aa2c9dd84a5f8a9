/* Stand-in for the document library's document: a file with a URI, a title and its tags. */
package de.zalronix.contex.interfaces.document;

import de.zalronix.contex.interfaces.extag.TagMatch;

import java.util.List;

public interface CDocument {

	String getUri();

	String getTitle();

	List<TagMatch> getTags();
}
