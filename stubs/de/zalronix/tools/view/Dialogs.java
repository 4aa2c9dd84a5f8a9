/* Stand-in for the host's dialogs: plain option panes. */
package de.zalronix.tools.view;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Dialogs {

	public static void showError(String message) {
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static boolean showYesNoDialog(String message) {
		return JOptionPane.showConfirmDialog(null, message, "Question", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static void showException(Throwable t) {
		StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		JTextArea text = new JTextArea(trace.toString(), 15, 60);
		text.setEditable(false);
		JOptionPane.showMessageDialog(null, new JScrollPane(text), String.valueOf(t.getMessage()), JOptionPane.ERROR_MESSAGE);
	}
}
