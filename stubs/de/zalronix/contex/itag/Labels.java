/* Stand-in for the ITag client's label naming: the name that tags of a label carry in a document. */
package de.zalronix.contex.itag;

public class Labels {

	public static String tagMatchNameFromLabelId(long id) {
		return "itag_label_" + id;
	}
}
