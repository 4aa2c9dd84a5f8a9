/*
 * Builds a "Boosting" row with namespace and label combo boxes and a checkbox that enables them,
 * backed by an ITag client. Labels load only after initializeWithMaster has created the client,
 * listed the master's namespaces and loaded the labels of the first namespace. setData copies the
 * namespace, label and use flag from a settings DTO into the controls. transfer writes the current
 * choices back into that same DTO.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.contex.itag.ITagClient;
import de.zalronix.contex.itag.Label;
import de.zalronix.ixtagapi.domain.IXTSettingsDTO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ITagConnectionPanel extends JPanel {
	private final JComboBox cbNamespace;
	private final JComboBox cbLabel;
	private final JCheckBox ckUseITag;
	/**
	 * Set by setData. transfer writes into it, so setData must run before transfer.
	 */
	private IXTSettingsDTO data;
	private ITagClient client;
	private String master;

	public ITagConnectionPanel() {
		final GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);
		final TitledBorder titledBorder = new TitledBorder("Boosting");
		this.setBorder(titledBorder);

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
		// Fires on user choices and on setSelectedItem calls, reloading the labels without
		// choosing one.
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

		this.ckUseITag = new JCheckBox("Boost with ITag");
		// An ItemListener fires only when the state changes, so setSelected with the current state
		// leaves the fields as they are.
		this.ckUseITag.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				enableFields(ckUseITag.isSelected());
			}
		});
		final GridBagConstraints gbc_ckUseITag = new GridBagConstraints();
		gbc_ckUseITag.fill = GridBagConstraints.HORIZONTAL;
		gbc_ckUseITag.anchor = GridBagConstraints.WEST;
		gbc_ckUseITag.insets = new Insets(5, 5, 5, 0);
		gbc_ckUseITag.gridy = 0;
		gbc_ckUseITag.gridx = 4;
		this.add(this.ckUseITag, gbc_ckUseITag);
		// A new checkbox is unchecked, so both combo boxes start disabled.
		this.enableFields(this.ckUseITag.isSelected());
	}

	public void initializeWithMaster(String master) {
		this.master = master;
		this.client = new ITagClient();
		// Namespaces are added in list order. An empty list leaves both combo boxes empty and
		// selects nothing.
		List<String> namespaces = this.client.listNamespaces(master);
		for (String ns : namespaces) {
			this.cbNamespace.addItem(ns);
		}
		if (namespaces.size() > 0) {
			this.cbNamespace.setSelectedItem(namespaces.get(0));
			this.fillAndSelectLabels(namespaces.get(0), null);
		}
	}

	private void enableFields(final boolean b) {
		this.cbLabel.setEnabled(b);
		this.cbNamespace.setEnabled(b);
	}

	/**
	 * data must not be null. Selecting the namespace first reloads the labels without a choice,
	 * then fillAndSelectLabels reloads them with the stored label. The checkbox is set last. Its
	 * listener toggles the fields only if the state actually changes.
	 */
	void setData(final IXTSettingsDTO data) {
		this.data = data;
		this.cbNamespace.setSelectedItem(data.getItagns());
		this.fillAndSelectLabels(data.getItagns(), data.getItaglabel());
		this.ckUseITag.setSelected(data.isItagused());
	}

	/**
	 * Writes into the DTO given to setData. An empty combo box stores null.
	 */
	void transfer() {
		this.data.setItagns((String)this.cbNamespace.getSelectedItem());
		this.data.setItaglabel((String) this.cbLabel.getSelectedItem());
		this.data.setItagused(this.ckUseITag.isSelected());
	}

	private void fillAndSelectLabels(String namespace, String label) {
		// Before initializeWithMaster there is no client, so namespace selections made by setData
		// leave the label list as it is.
		if (this.client == null)
			return;
		this.cbLabel.removeAllItems();
		Set<Label> labels = this.client.getLabels(this.master, namespace);
		List<String> lbs = new ArrayList<String>();
		for (Label lb : labels) {
			lbs.add(lb.getTitle());
		}
		// Sorting the titles makes the combo box order alphabetical rather than the set's
		// iteration order.
		Collections.sort(lbs);
		for (String str : lbs) {
			this.cbLabel.addItem(str);
		}
		// On a non-editable combo box, a label missing from the loaded titles is ignored, and the
		// first title, which addItem selected, stays selected.
		if (label != null)
			this.cbLabel.setSelectedItem(label);
	}

}
