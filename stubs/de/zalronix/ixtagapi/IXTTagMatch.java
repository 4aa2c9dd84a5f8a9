/* Stand-in for the IXTag API's detected match: a tag match with its certainty and how that was reached. */
package de.zalronix.ixtagapi;

import de.zalronix.contex.interfaces.extag.TagMatch;

public class IXTTagMatch {
	private final TagMatch match;
	private final double certainty;
	private final String vectorDescription;

	public IXTTagMatch(TagMatch match, double certainty, String vectorDescription) {
		this.match = match;
		this.certainty = certainty;
		this.vectorDescription = vectorDescription;
	}

	public TagMatch getMatch() {
		return match;
	}

	public double getCertainty() {
		return certainty;
	}

	public String getVectorDescription() {
		return vectorDescription;
	}
}
