/* Stand-in for the host's styled widget: a plain panel. */
package de.zalronix.layout.api.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ContexGradientPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ContexGradientPanel(LayoutManager layout) {
		super(layout);
	}
}
