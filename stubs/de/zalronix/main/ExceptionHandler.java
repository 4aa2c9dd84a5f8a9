/* Stand-in for the host's exception display: shows the throwable in an error dialog on the event thread. */
package de.zalronix.main;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExceptionHandler {

	public static void displayException(final Window window, final Throwable t) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(window, String.valueOf(t), "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
