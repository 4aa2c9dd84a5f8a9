/* Stand-in for the host's execution context: holds the tenant the program works for. */
package de.zalronix.contex.execution;

import de.zalronix.contex.execution.ctx.Tenant;

public class ExecutionContext {
	private Tenant tenant;

	public Tenant getTenant() {
		return tenant;
	}

	public void setTenant(Tenant tenant) {
		this.tenant = tenant;
	}
}
