/*
 * Export dialog panel with four grouped radio buttons: all, test, training and selected documents.
 * Clicking a button sets the inherited mode to the matching IXtagActions.ExportAction constant.
 * getRadioButtonPanel is called from the base constructor; it stacks the buttons in one column and
 * creates the button group with All preselected.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.layout.api.LayoutFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * DialogPanel for export 
 *
 */
public class IxtagExportPanel extends IxtagDialogPanel{

	private static final long serialVersionUID = -7708161859312124742L;
	/**
	 * These fields have no initializers, so the buttons assigned during the base constructor's
	 * call to getRadioButtonPanel survive; adding "= null" would reset them once super returns.
	 */
	private JRadioButton rbAll;
	private JRadioButton rbTest;
	private JRadioButton rbTrain;
	private JRadioButton rbSelected;
	private ButtonGroup btgroup;

	public IxtagExportPanel() {
		super(LayoutFactory.getLayout().getIcon("WIZARD_EXPORT"));
	}


	@Override
	protected JPanel getRadioButtonPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(10, 10, 0, 10);
		cons.anchor = GridBagConstraints.WEST;
		p.add(getRbAll(),cons);
		cons.gridy = 1;
		p.add(getRbTest(),cons);
		cons.gridy = 2;
		p.add(getRbTrain(),cons);
		cons.gridy = 3;
		p.add(getRbSelected(),cons);
		// The group is created after the buttons are placed, and it is what makes them mutually
		// exclusive and preselects All.
		createBtGroup();
		return p;
	}


	/**
	 * This method initializes rbAll	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	public JRadioButton getRbAll() {
		if (rbAll == null) {
			rbAll = new JRadioButton("All documents");
			rbAll.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mode = IXtagActions.ExportAction.ALL;
				}
			});
		}
		return rbAll;
	}


	/**
	 * This method initializes rbTest	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	public JRadioButton getRbTest() {
		if (rbTest == null) {
			rbTest = new JRadioButton("All test documents");
			rbTest.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mode = IXtagActions.ExportAction.ALL_TEST;
				}
			});
		}
		return rbTest;
	}

	/**
	 * This method initializes rbTrain	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	public JRadioButton getRbTrain() {
		if (rbTrain == null) {
			rbTrain = new JRadioButton("All training documents");
			rbTrain.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mode = IXtagActions.ExportAction.ALL_TRAIN;
				}
			});
		}
		return rbTrain;
	}
	/**
	 * The null check means repeated calls return the same group instead of regrouping the buttons.
	 */
	public ButtonGroup createBtGroup() {
		if (btgroup == null) {
			btgroup = new ButtonGroup();
			btgroup.add(getRbAll());
			btgroup.add(getRbTest());
			btgroup.add(getRbTrain());
			btgroup.add(getRbSelected());
			// Selecting through the group fires no ActionEvent, so mode keeps its base value until
			// the user clicks a button.
			btgroup.setSelected(getRbAll().getModel(),true);
		}
		return btgroup;
	}

	/**
	 * This method initializes rbSelected	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	public JRadioButton getRbSelected() {
		if (rbSelected == null) {
			rbSelected = new JRadioButton("Selected documents");
			rbSelected.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only records the choice; which documents count as selected is left to
					// whoever reads getMode.
					mode = IXtagActions.ExportAction.SELECTED;
				}
			});
		}
		return rbSelected;
	}



}
