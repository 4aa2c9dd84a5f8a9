/* Stand-in for the host's styled widget: a plain panel. */
package de.zalronix.layout.api.ui;

import javax.swing.JPanel;

public class ContexRepeatingGradientPanel extends JPanel {
	private static final long serialVersionUID = 1L;
}
