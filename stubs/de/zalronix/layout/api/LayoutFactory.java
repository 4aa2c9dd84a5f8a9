/* Stand-in for the host's look: every icon key gives a blank placeholder, a 16x16 outlined square. */
package de.zalronix.layout.api;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LayoutFactory {
	private static final LayoutFactory LAYOUT = new LayoutFactory();

	public static LayoutFactory getLayout() {
		return LAYOUT;
	}

	public Icon getIcon(String key) {
		return new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(c.getForeground());
				g.drawRect(x, y, 15, 15);
			}

			public int getIconWidth() {
				return 16;
			}

			public int getIconHeight() {
				return 16;
			}
		};
	}
}
