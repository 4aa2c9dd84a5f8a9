/* Stand-in for the host's database exception. */
package de.zalronix.contex.dba;

public class TransactionException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransactionException(Throwable cause) {
		super(cause);
	}
}
