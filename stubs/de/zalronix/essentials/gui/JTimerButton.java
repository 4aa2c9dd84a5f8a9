/* Stand-in for the essentials library's timer button: fires its action every 2 s from when it is first shown until stop(). */
package de.zalronix.essentials.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JButton;
import javax.swing.Timer;

public class JTimerButton extends JButton {
	private static final long serialVersionUID = 1L;
	private final Timer timer;
	private boolean stopped;

	public JTimerButton() {
		timer = new Timer(2000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireActionPerformed(new ActionEvent(JTimerButton.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
			}
		});
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if (isShowing() && !stopped && !timer.isRunning()) {
					timer.start();
				}
			}
		});
	}

	public void stop() {
		stopped = true;
		timer.stop();
	}
}
