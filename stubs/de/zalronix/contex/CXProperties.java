/* Stand-in for the host's settings: every setting is a Java system property (-Dkey=value). */
package de.zalronix.contex;

public class CXProperties {

	public static String getProperty(String key) {
		return System.getProperty(key);
	}
}
