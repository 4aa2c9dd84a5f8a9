/* Stand-in for the host's context holder: one execution context for the whole program. */
package de.zalronix.contex.execution;

public class ExecutionContextHolder {
	private static final ExecutionContext CONTEXT = new ExecutionContext();

	public static ExecutionContext get() {
		return CONTEXT;
	}
}
