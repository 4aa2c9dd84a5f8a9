/* Stand-in for the host's refresh action: an action named "Refresh" that hands on to a listener. */
package de.zalronix.layout.api.ui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class RefreshActionDelegate extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final ActionListener delegate;

	public RefreshActionDelegate(ActionListener delegate) {
		super("Refresh");
		this.delegate = delegate;
	}

	public void actionPerformed(ActionEvent e) {
		delegate.actionPerformed(e);
	}
}
