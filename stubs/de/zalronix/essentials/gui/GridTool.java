/* Stand-in for the essentials library's GridBag helper: each call returns a changed copy. */
package de.zalronix.essentials.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridTool {

	public static GridBagConstraints createConstraints() {
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(5, 5, 5, 5);
		return cons;
	}

	/** The cell below. */
	public static GridBagConstraints nextY(GridBagConstraints cons) {
		GridBagConstraints next = (GridBagConstraints) cons.clone();
		next.gridy++;
		return next;
	}

	/** The top cell of the next column. */
	public static GridBagConstraints nextStartX(GridBagConstraints cons) {
		GridBagConstraints next = (GridBagConstraints) cons.clone();
		next.gridx++;
		next.gridy = 0;
		return next;
	}
}
