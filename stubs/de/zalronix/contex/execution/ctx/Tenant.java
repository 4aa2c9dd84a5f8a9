/* Stand-in for the host's tenant: the master number the program works for. */
package de.zalronix.contex.execution.ctx;

public class Tenant {
	private final String master;

	public Tenant(String master) {
		this.master = master;
	}

	public String getMaster() {
		return master;
	}
}
