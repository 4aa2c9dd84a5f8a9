/* Stand-in for the host's styled widget: a plain list. */
package de.zalronix.layout.api.ui;

import javax.swing.JList;

@SuppressWarnings("rawtypes")
public class ContexGradientList extends JList {
	private static final long serialVersionUID = 1L;
}
