/* Stand-in for the document library's tag match: a named span of a document's text. */
package de.zalronix.contex.interfaces.extag;

import java.util.Objects;

public class TagMatch {
	private String identifier;
	private String tagValue;
	private int startInStream;
	private int endInStream;

	public TagMatch(String identifier, String tagValue) {
		this.identifier = identifier;
		this.tagValue = tagValue;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTagValue() {
		return tagValue;
	}

	public int getStartInStream() {
		return startInStream;
	}

	public void setStartInStream(int startInStream) {
		this.startInStream = startInStream;
	}

	public int getEndInStream() {
		return endInStream;
	}

	public void setEndInStream(int endInStream) {
		this.endInStream = endInStream;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TagMatch)) {
			return false;
		}
		TagMatch other = (TagMatch) obj;
		return Objects.equals(identifier, other.identifier) && Objects.equals(tagValue, other.tagValue)
				&& startInStream == other.startInStream && endInStream == other.endInStream;
	}

	@Override
	public int hashCode() {
		return Objects.hash(identifier, tagValue, startInStream, endInStream);
	}
}
