/* Stand-in for the licensing library's exception: thrown when a licensed service may not run. */
package de.zalronix.licensing.exception;

public class LicensingException extends Exception {
	private static final long serialVersionUID = 1L;
}
