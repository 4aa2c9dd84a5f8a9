/* Stand-in for the IXTag API's provider interface: finds the candidate tag matches of a document. */
package de.zalronix.ixtagapi;

import de.zalronix.contex.interfaces.extag.TagMatch;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;

import java.util.List;

public interface IXTTagMatchProvider {

	List<TagMatch> createTagMatches(IXTDocumentCollectionDTO collection);
}
