/* Stand-in for the IXTag API's status: when an identifier was last synchronized with ITag (ms). */
package de.zalronix.ixtagapi.domain;

public class IXTStatusDTO {
	private String identifier;
	private long lastsync;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public long getLastsync() {
		return lastsync;
	}

	public void setLastsync(long lastsync) {
		this.lastsync = lastsync;
	}
}
