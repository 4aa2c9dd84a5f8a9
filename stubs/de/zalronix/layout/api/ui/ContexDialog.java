/* Stand-in for the host's styled widget: a plain dialog. */
package de.zalronix.layout.api.ui;

import javax.swing.JDialog;

public class ContexDialog extends JDialog {
	private static final long serialVersionUID = 1L;
}
