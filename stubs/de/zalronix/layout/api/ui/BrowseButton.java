/* Stand-in for the host's styled widget: a plain button "...". */
package de.zalronix.layout.api.ui;

import javax.swing.JButton;

public class BrowseButton extends JButton {
	private static final long serialVersionUID = 1L;

	public BrowseButton() {
		super("...");
	}
}
