/*
 * Base layout for the import and export dialogs. The first row holds an optional file field with a
 * browse button, the second holds the subclass's radio-button panel, and spacers take the spare
 * width and height. Subclasses supply getRadioButtonPanel and change the protected mode, which
 * callers read through getMode; getFile wraps whatever text is in the file field.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.layout.api.ui.BrowseButton;
import de.zalronix.tools.view.ContexFileChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * DialogPanel of ITagGUI, gives basis layout 
 * to import and export, can offer browsing
 */
public abstract class IxtagDialogPanel extends JPanel {

	private JTextField txFile;
	private JButton btBrowse;
	@SuppressWarnings("unused")
	private boolean browse = true;
	/**
	 * Starts at 1 and changes only when a subclass or setMode assigns it.
	 */
	protected int mode = 1;

	public IxtagDialogPanel(Icon icon) {
		init(icon,true);
	}
	public IxtagDialogPanel(Icon icon, boolean browse) {
		init(icon, browse);
	}
	

	protected abstract JPanel getRadioButtonPanel();

	/**
	 * Runs from the constructor, so a subclass's getRadioButtonPanel runs before that subclass's
	 * own field initializers; overrides must not rely on initialized subclass fields.
	 */
	private void init(Icon icon, boolean browse) {
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridheight = 1; cons.weighty = 0;
		// Without browse, row 0 stays empty, and the radio panel still sits on row 1.
		if(browse) {
			cons.insets = new Insets(10,10,0,2);
			cons.gridx = 0; cons.gridy = 0; cons.weighty = 1d;
			cons.gridwidth = 2;
			add(getTxFile(), cons);
			cons.gridwidth = 1;
			cons.weighty = 0; cons.insets = new Insets(10,0,0,10);
			cons.gridx = 2;
			add(getBtBrowse(),cons);
		}
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(10,10,0,10);
		cons.gridx = 0; cons.gridy = 1; 
		cons.weightx = 0;
		add(getRadioButtonPanel(), cons);
		// spacer1 absorbs the spare width beside the radio panel; spacer2 on row 2, with weighty
		// 1, absorbs the spare height.
		cons.weightx = 1d;
		cons.gridx = 1; cons.gridwidth = 2;
		JPanel spacer1 = new JPanel();
		add(spacer1, cons);
		
		cons.gridx = 0;
		cons.weighty = 1d;
		cons.gridy = 2;
		JPanel spacer2 = new JPanel();
		add(spacer2, cons);
	}



	public JTextField getTxFile() {
		if (txFile == null) {
		    txFile = new JTextField(20);
		}
		return txFile;
	}



	public JButton getBtBrowse() {
	    if (btBrowse == null) {
	        btBrowse = new BrowseButton();
	        btBrowse.addActionListener(new ActionListener() {
	        	@Override
	        	public void actionPerformed(ActionEvent e) {
	        		// A null result, when nothing is chosen, leaves the field unchanged.
	        		File chosen =  ContexFileChooser.choose(2);
        			if (chosen != null) {
						String absolutePath = chosen.getAbsolutePath();
						getTxFile().setText(absolutePath);
					}
	        	}
	        });
	    }
	    return btBrowse;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public File getFile() {
		// Builds the File from the raw field text, with no check that the path exists.
		return new File(getTxFile().getText());
	}
}
