/*
 * Stand-in for the tag match provider: every match of the pattern in the setting
 * de.zalronix.ixtag.provider.pattern (default: words that contain a digit) in the document's text,
 * named after the collection's identifier.
 */
package de.zalronix.ixtagapi.provider;

import de.zalronix.contex.CXProperties;
import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;
import de.zalronix.ixtagapi.IXTTagMatchProvider;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternTagMatchProvider implements IXTTagMatchProvider {
	public static final String DEFAULT_PATTERN = "[\\p{L}\\p{N}]*\\p{N}[\\p{L}\\p{N}]*";

	public List<TagMatch> createTagMatches(IXTDocumentCollectionDTO collection) {
		List<TagMatch> matches = new ArrayList<TagMatch>();
		CDocument document = collection.getDocument().getDocument();
		if (!(document instanceof CTextDocument)) {
			return matches;
		}
		String pattern = CXProperties.getProperty("de.zalronix.ixtag.provider.pattern");
		Matcher matcher = Pattern.compile(pattern == null ? DEFAULT_PATTERN : pattern)
				.matcher(((CTextDocument) document).getContentAsString());
		while (matcher.find()) {
			TagMatch match = new TagMatch(collection.getIdentifier(), matcher.group());
			match.setStartInStream(matcher.start());
			match.setEndInStream(matcher.end());
			matches.add(match);
		}
		return matches;
	}
}
