/* Stand-in for the host's styled widget: a SwingX table. */
package de.zalronix.layout.api.ui;

import org.jdesktop.swingx.JXTable;

public class ContexTable extends JXTable {
	private static final long serialVersionUID = 1L;
}
