/* Stand-in for the host's styled widget: a plain button "Commit". */
package de.zalronix.layout.api.ui;

import javax.swing.JButton;

public class CommitButton extends JButton {
	private static final long serialVersionUID = 1L;

	public CommitButton() {
		super("Commit");
	}
}
