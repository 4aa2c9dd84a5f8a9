/* Stand-in for the IXTag API's identifier helper: an identifier is <master>_<subcat>. */
package de.zalronix.ixtagapi.util;

public class MasterSubcatUtil {

	/** @return the master number, -1 when the identifier is not of the form <master>_<subcat> */
	public static long getMaster(String identifier) {
		return part(identifier, 0);
	}

	/** @return the subcat number, -1 when the identifier is not of the form <master>_<subcat> */
	public static long getSubcat(String identifier) {
		return part(identifier, 1);
	}

	private static long part(String identifier, int index) {
		if (identifier == null || !identifier.matches("\\d+_\\d+")) {
			return -1;
		}
		return Long.parseLong(identifier.split("_")[index]);
	}
}
