/*
 * Builds an import form with namespace and label combo boxes, filled from an ITag client for a
 * master. It also has a test/train radio pair that sets mode and an override checkbox. Callers
 * read the choices through getMode, getNamespace, getLabel and getOverride. The one-argument
 * constructor builds the controls and loads the namespaces and the first namespace's labels. The
 * three-argument constructor then preselects a given namespace and label and locks both boxes so
 * they show the values without accepting changes.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.contex.itag.ITagClient;
import de.zalronix.contex.itag.Label;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ITagImportPanel extends JPanel {
	private final JComboBox cbNamespace;
	private final JComboBox cbLabel;
	private JRadioButton rbAsTest;
	private JRadioButton rbAsTrain;
	/**
	 * Built lazily by createBtGroup, which also preselects the train button.
	 */
	private ButtonGroup btgroup;

	/**
	 * AS_TEST after "test", AS_TRAIN after "train". Preselecting "train" through the group fires
	 * no action event, so the value starts as the preselected AS_TRAIN.
	 */
	protected int mode = IXtagActions.ImportITagDocumentsAction.AS_TRAIN;
	private ITagClient client;

	private String master;

	/**
	 * Created by getCbOverride during construction, so getOverride can be called right after the
	 * constructor returns.
	 */
	private JCheckBox cbOverride;

	public ITagImportPanel(String master, String namespace, String label) {
		this(master);
		// Both boxes are still non-editable here, so a value not loaded from the client is not
		// selected. Selecting the namespace reloads its labels first, so the label is chosen from
		// that namespace's list.
		this.cbNamespace.setSelectedItem(namespace);
		this.cbLabel.setSelectedItem(label);
		// Editable combo boxes show their value in an editor text field. Disabling that field with
		// black disabled text and the combo background keeps the values readable but blocks
		// changes. The casts expect the look and feel's editor component to be a JTextField.
		this.cbNamespace.setEditable(true);
		this.cbLabel.setEditable(true);
		ComboBoxEditor editor = this.cbNamespace.getEditor();
		JTextField etf = (JTextField) editor.getEditorComponent();
		etf.setDisabledTextColor(Color.BLACK);
		etf.setBackground(UIManager.getColor("ComboBox.background"));
		this.cbNamespace.setEnabled(false);
		editor = this.cbLabel.getEditor();
		etf = (JTextField) editor.getEditorComponent();
		etf.setDisabledTextColor(Color.BLACK);
		etf.setBackground(UIManager.getColor("ComboBox.background"));
		this.cbLabel.setEnabled(false);
	}

	public ITagImportPanel(String master) {
		super();
		this.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridheight = 1;
		cons.weighty = 0.0;


		JLabel lblNamespace = new JLabel();
		lblNamespace.setText("ITag Namespace");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		this.add(lblNamespace, gridBagConstraints);

		this.cbNamespace = new JComboBox();
		final GridBagConstraints gbc_cbNamespace = new GridBagConstraints();
		gbc_cbNamespace.fill = GridBagConstraints.HORIZONTAL;
		gbc_cbNamespace.anchor = GridBagConstraints.WEST;
		gbc_cbNamespace.insets = new Insets(5, 5, 5, 5);
		gbc_cbNamespace.weightx = 1d;
		gbc_cbNamespace.gridy = 0;
		gbc_cbNamespace.gridx = 1;
		this.cbNamespace.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				fillAndSelectLabels((String) cbNamespace.getSelectedItem(),
						null);
			}
		});

		this.add(this.cbNamespace, gbc_cbNamespace);

		JLabel lblTag = new JLabel();
		lblTag.setText("Label");
		GridBagConstraints lblTagConstraints = new GridBagConstraints();
		lblTagConstraints.anchor = GridBagConstraints.WEST;
		lblTagConstraints.insets = new Insets(5, 5, 5, 5);
		lblTagConstraints.gridy = 0;
		lblTagConstraints.gridx = 2;
		this.add(lblTag, lblTagConstraints);

		this.cbLabel = new JComboBox();
		GridBagConstraints cbLabelConstraints = new GridBagConstraints();
		cbLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
		cbLabelConstraints.anchor = GridBagConstraints.WEST;
		cbLabelConstraints.weightx = 1d;
		cbLabelConstraints.insets = new Insets(5, 5, 5, 5);
		cbLabelConstraints.gridy = 0;
		cbLabelConstraints.gridx = 3;
		this.add(this.cbLabel, cbLabelConstraints);


		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(10, 10, 0, 10);
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 0;
		// getRadioButtonPanel also builds the button group.
		this.add(this.getRadioButtonPanel(), cons);

		GridBagConstraints gbc_override = new GridBagConstraints();
		gbc_override.anchor = GridBagConstraints.WEST;
		gbc_override.insets = new Insets(25, 5, 5, 5);
		gbc_override.gridy = 2;
		gbc_override.gridx = 0;
		this.add(this.getCbOverride(), gbc_override);

		cons.weightx = 1;
		cons.gridx = 1;
		cons.gridy = 2;
		cons.gridwidth = 2;
		JPanel spacer1 = new JPanel();
		this.add(spacer1, cons);

		// Fields set on cons carry over to later add calls, so spacer2 keeps the weightx of 1 and
		// the gridwidth of 2 set for spacer1.
		cons.gridx = 0;
		cons.weighty = 1.0;
		cons.gridy = 2;
		JPanel spacer2 = new JPanel();
		this.add(spacer2, cons);

		// Runs last, once both combo boxes and the namespace listener exist, because it fills the
		// boxes and triggers that listener.
		this.initializeWithMaster(master);
	}

	private void initializeWithMaster(String master) {
		this.master = master;
		this.client = new ITagClient();
		// An empty namespace list leaves both boxes empty, and getNamespace and getLabel then
		// return null.
		List<String> namespaces = this.client.listNamespaces(master);
		for (String ns : namespaces) {
			this.cbNamespace.addItem(ns);
		}
		if (namespaces.size() > 0) {
			this.cbNamespace.setSelectedItem(namespaces.get(0));
			this.fillAndSelectLabels(namespaces.get(0), null);
		}
	}

	private void fillAndSelectLabels(String namespace, String label) {
		// There is no null-client check here: client is set before any namespace is added or
		// selected, so the namespace listener never runs without it.
		this.cbLabel.removeAllItems();
		Set<Label> labels = this.client.getLabels(this.master, namespace);
		List<String> lbs = new ArrayList<String>();
		for (Label lb : labels) {
			lbs.add(lb.getTitle());
		}
		Collections.sort(lbs);
		for (String str : lbs) {
			this.cbLabel.addItem(str);
		}
		if (label != null)
			this.cbLabel.setSelectedItem(label);
	}

	private JPanel getRadioButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(10, 0, 0, 0);
		cons.gridy = 0;
		panel.add(getRbAsTest(), cons);
		cons.gridy = 1;
		panel.add(getRbAsTrain(), cons);
		createBtGroup();
		return panel;
	}

	public JRadioButton getRbAsTest() {
		if (this.rbAsTest == null) {
			this.rbAsTest = new JRadioButton("As test for new documents");
			this.rbAsTest.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					ITagImportPanel.this.mode = IXtagActions.ImportITagDocumentsAction.AS_TEST;
				}
			});
		}
		return this.rbAsTest;
	}

	public JRadioButton getRbAsTrain() {
		if (this.rbAsTrain == null) {
			this.rbAsTrain = new JRadioButton("As train for new documents");
			this.rbAsTrain.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					ITagImportPanel.this.mode = IXtagActions.ImportITagDocumentsAction.AS_TRAIN;
				}
			});

		}
		return this.rbAsTrain;
	}

	/**
	 * Builds the group on the first call, from getRadioButtonPanel, and returns the same group on
	 * every later call.
	 */
	public ButtonGroup createBtGroup() {
		if (this.btgroup == null) {
			this.btgroup = new ButtonGroup();
			this.btgroup.add(this.getRbAsTest());
			this.btgroup.add(this.getRbAsTrain());
			this.btgroup.setSelected(this.getRbAsTrain().getModel(), true);
		}

		return this.btgroup;
	}

	public int getMode() {
		return this.mode;
	}

	public String getNamespace() {
		return (String) this.cbNamespace.getSelectedItem();
	}

	public String getLabel() {
		return (String) this.cbLabel.getSelectedItem();
	}

	public boolean getOverride() {
		return this.cbOverride.isSelected();
	}

	private Component getCbOverride() {
		if (this.cbOverride == null) {
			this.cbOverride = new JCheckBox("Override TagMatch Marker");
			this.cbOverride.setSelected(false);
			// The tooltip uses Swing's HTML rendering, with BR tags for line breaks.
			this.cbOverride.setToolTipText("<html>Overrides the #marked true if selected.<BR>" +
					"All marks are removed and only ITag findings will be marked as true<BR>" +
					"If not selected all User changed marks are kept as is (synchronize)</html>");
		}
		
		return this.cbOverride;
	}
}
