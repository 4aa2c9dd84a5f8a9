/* Stand-in for the document viewer's listener: told the span of the word the user clicked. */
package de.zalronix.contex.impl.document.base;

import de.zalronix.contex.interfaces.extag.TagMatch;

public interface TextSelectionListener {

	void textSelected(TagMatch word);
}
