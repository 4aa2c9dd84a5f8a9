/* Stand-in for the host's file chooser: a plain JFileChooser. */
package de.zalronix.tools.view;

import java.io.File;

import javax.swing.JFileChooser;

public class ContexFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	/**
	 * @param selectionMode a JFileChooser file selection mode
	 * @return the chosen file, null on cancel
	 */
	public static File choose(int selectionMode) {
		ContexFileChooser chooser = new ContexFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		return chooser.showDialog(null, "Choose") == APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
