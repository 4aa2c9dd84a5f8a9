/*
 * Edits the training settings DTO held by the model. A combo box picks the train type, and the
 * advanced grid of checkboxes and spinners appears in the center area only for expert. Checkboxes
 * bind to DTO properties through JGoodies BeanAdapter value models, and spinner text fields bind
 * READ_WRITE to DTO properties through Beans Binding. The constructor builds the layout in init,
 * then loads the connection subpanel with the tenant's master from the current execution context
 * and with the DTO. Commit transfers the connection panel's input, saves the model, and passes
 * getItagns and getItaglabel to the listener when isItagused is true.
 */
package de.zalronix.ixtaggui.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.BeanAdapter;

import de.zalronix.contex.execution.ExecutionContext;
import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.essentials.gui.GridTool;
import de.zalronix.ixtagapi.domain.IXTSettingsDTO;
import de.zalronix.ixtaggui.model.IXTSettingsModel;
import de.zalronix.layout.api.ui.CommitButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

public class IXtagTrainingSettingsPanel extends JPanel {

	private static final long serialVersionUID = 5607994810633607518L;
	private IXTSettingsModel settings;
	private JCheckBox checkBoxSkipReduce;
	private JCheckBox checkBoxSkipClean;
	private JCheckBox checkBoxDsfddetection;
	private JCheckBox checkBoxEvaluator;
	private SpinnerNumberModel modelFalseRate;
	private SpinnerNumberModel modelDsfdTimeOut;
	private SpinnerNumberModel modelDsfdReduceText;
	private JSpinner spnFalseRate;
	private JSpinner spnDsfdTimeOut;
	private JSpinner spnDsfdReduceText;
	private JComboBox<IXTSettingsDTO.TrainSettings> comboBoxSettings;
	private final String skipReduce = "Skip text reducing";
	private final String skipClean = "Skip text cleaning";
	private final String dsfdDetection = "Detect DSFD";
	private final String falseRate = "False rate:";
	private final String timeOut = "Timeout:";
	private final String reduceText = "Reduce texts:";
	private final String evaluatorText = "Use Evaluator";
	/**
	 * Created with the field rather than in init so it exists before init and the combo listener
	 * add or remove the advanced panel in it.
	 */
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JButton commitButton;
	/**
	 * Assigned in init; the constructor and the commit handler both depend on it being non-null.
	 */
	ITagConnectionPanel itagConnection;
	private final ITagImportChangedListener listener;
	
	public IXtagTrainingSettingsPanel(IXTSettingsModel settings, ITagImportChangedListener listener) {
		this.settings = settings;
		// init must run before the next lines, since it is what creates itagConnection.
		init();
		ExecutionContext ctx = ExecutionContextHolder.get();
		Tenant tenant = ctx.getTenant();
		itagConnection.initializeWithMaster(tenant.getMaster());
		itagConnection.setData(settings.getDto());
		// Assigned last, but the field is only read in the commit handler, which runs on a user
		// click after construction.
		this.listener = listener;
	}
	
	private void init() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		JPanel panelCB = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panelCB.add(getComboBoxSettings());
		add(panelCB,BorderLayout.NORTH);
		add(centerPanel,BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		itagConnection = new ITagConnectionPanel();
		southPanel.add(itagConnection, BorderLayout.NORTH);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(getCommitButton());
		southPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(southPanel,BorderLayout.SOUTH);

		// The combo's selection was set from the DTO's train type in getComboBoxSettings, and no
		// item event fires for it; this check is what shows the advanced grid at startup for
		// expert.
		IXTSettingsDTO.TrainSettings s = (IXTSettingsDTO.TrainSettings) getComboBoxSettings().getSelectedItem();
		if(s != null && s == IXTSettingsDTO.TrainSettings.expert) {
			centerPanel.add(getPanelAdvanced(),BorderLayout.CENTER);
		}
	}

	/**
	 * 
	 * @return panel with additional options
	 */
	private JPanel getPanelAdvanced() {
		// A new grid panel is built on every call, but the checkboxes and spinners are cached, so
		// the same components are re-added. Swing removes a component from its old parent when it
		// is added to a new one.
		JPanel panel = new JPanel();
		GridBagConstraints cons = GridTool.createConstraints();
		Insets oldInsets = cons.insets;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx = 0; cons.gridy = 0;
		panel.setLayout(new GridBagLayout());
		panel.add(getCheckBoxDsfddetection(),cons);
		cons = GridTool.nextY(cons);
		panel.add(getCheckBoxSkipClean(), cons);
		cons = GridTool.nextY(cons);
		panel.add(getCheckBoxSkipReduce(),cons);
		cons = GridTool.nextY(cons);
		panel.add(getCheckBoxEvaluator(),cons);
		
		// Widens the left gap before the label column, so the labels sit apart from the
		// checkboxes.
		cons.insets.left = 100;
		cons = GridTool.nextStartX(cons);
		panel.add(new JLabel(falseRate),cons);
		cons = GridTool.nextY(cons);
		panel.add(new JLabel(timeOut),cons);
		cons = GridTool.nextY(cons);
		panel.add(new JLabel(reduceText),cons);
		cons.insets = oldInsets;		
		cons = GridTool.nextStartX(cons);
		panel.add(getSpnFalseRate(),cons);
		cons = GridTool.nextY(cons);
		panel.add(getSpnDsfdTimeOut(),cons);
		cons = GridTool.nextY(cons);
		panel.add(getSpnDsfdReduceText(),cons);
	
		return panel;
	}


	/**
	 * This method initializes checkBoxSkipReduce
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCheckBoxSkipReduce() {
		if (checkBoxSkipReduce == null) {
			// The property name must match a property of the DTO, because the checkbox reads and
			// writes the DTO through this value model.
			BeanAdapter adapter = new BeanAdapter(settings.getDto());
			BeanAdapter.SimplePropertyAdapter val = adapter.getValueModel("skipReduceVector");
			checkBoxSkipReduce = BasicComponentFactory.createCheckBox(val, skipReduce);
		}
		return checkBoxSkipReduce;
	}

	/**
	 * This method initializes checkBoxSkipClean
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getCheckBoxSkipClean() {
		// Same pattern as the other checkboxes, bound to skipCleanVector.
		if (checkBoxSkipClean == null) {
			BeanAdapter adapter = new BeanAdapter(settings.getDto());
			BeanAdapter.SimplePropertyAdapter val = adapter.getValueModel("skipCleanVector");
			checkBoxSkipClean = BasicComponentFactory.createCheckBox(val, skipClean);
		}
		return checkBoxSkipClean;
	}

	/**
	 * This method initializes checkBoxDsfddetection	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getCheckBoxDsfddetection() {
		if (checkBoxDsfddetection == null) {
			// Bound to dsfddetection on the same DTO.
			BeanAdapter adapter = new BeanAdapter(settings.getDto());
			BeanAdapter.SimplePropertyAdapter val = adapter.getValueModel("dsfddetection");
			checkBoxDsfddetection = BasicComponentFactory.createCheckBox(val, dsfdDetection);
		}
		return checkBoxDsfddetection;
	}
	
	/**
	 * This method initializes checkBoxEvaluator	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getCheckBoxEvaluator() {
		if (checkBoxEvaluator == null) {
			// Bound to useevaluator on the same DTO.
			BeanAdapter adapter = new BeanAdapter(settings.getDto());
			BeanAdapter.SimplePropertyAdapter val = adapter.getValueModel("useevaluator");
			checkBoxEvaluator = BasicComponentFactory.createCheckBox(val, evaluatorText);
		}
		return checkBoxEvaluator;
	}


	/**
	 * This method initializes spnFalseRate	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	@SuppressWarnings("deprecation")
	private JSpinner getSpnFalseRate() {
		if (spnFalseRate == null) {
			// A default SpinnerNumberModel has value 0 and no bounds. The DTO is bound to the
			// editor's text field, not to this model, so DTO values reach the spinner as text.
			modelFalseRate = new SpinnerNumberModel();
			spnFalseRate = new JSpinner(modelFalseRate);
			JFormattedTextField t = ((JSpinner.DefaultEditor)spnFalseRate.getEditor()).getTextField();
			t.setColumns(5);
			// READ_WRITE keeps the text and falseRate in step in both directions, so an edit in
			// the field changes the DTO before commit.
			Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settings.getDto(), BeanProperty.create("falseRate"), t, BeanProperty.create("text")).bind();
		}
		return spnFalseRate;
	}
	
	/**
	 * This method initializes spnDsfdTimeOut	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	@SuppressWarnings("deprecation")
	private JSpinner getSpnDsfdTimeOut() {
		if (spnDsfdTimeOut == null) {
			// Same as the false-rate spinner, bound to dsfdtimeout.
			modelDsfdTimeOut = new SpinnerNumberModel();
			spnDsfdTimeOut = new JSpinner(modelDsfdTimeOut);
			JFormattedTextField t = ((JSpinner.DefaultEditor)spnDsfdTimeOut.getEditor()).getTextField();
			t.setColumns(5);
			Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settings.getDto(), BeanProperty.create("dsfdtimeout"), t, BeanProperty.create("text")).bind();
		}
		return spnDsfdTimeOut;
	}

	/**
	 * This method initializes spnDsfdReduceText	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	@SuppressWarnings("deprecation")
	private JSpinner getSpnDsfdReduceText() {
		if (spnDsfdReduceText == null) {
			// Same as the false-rate spinner, bound to dsfdreducetexts.
			modelDsfdReduceText = new SpinnerNumberModel();
			spnDsfdReduceText = new JSpinner(modelDsfdReduceText);
			JFormattedTextField t = ((JSpinner.DefaultEditor)spnDsfdReduceText.getEditor()).getTextField();
			t.setColumns(5);
			Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settings.getDto(), BeanProperty.create("dsfdreducetexts"), t, BeanProperty.create("text")).bind();
		}
		return spnDsfdReduceText;
	}

	/**
	 * This method initializes comboBoxSettings	
	 * 	
	 * @return javax.swing.JComboBox<IXTSettingsDTO.TrainSettings>	
	 */
	private JComboBox<IXTSettingsDTO.TrainSettings> getComboBoxSettings() {
		if (comboBoxSettings == null) {
			// Offers every TrainSettings constant in declaration order.
			comboBoxSettings = new JComboBox<IXTSettingsDTO.TrainSettings>(IXTSettingsDTO.TrainSettings.values());
			// The selection is set before the listener is added, so no item event fires for it;
			// init handles the initial expert case.
			comboBoxSettings.setSelectedItem(settings.getDto().getTrainType());
			comboBoxSettings.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					// JComboBox fires a DESELECTED event for the old item and then a SELECTED
					// event for the new one, and this handler ignores the state. For example,
					// going from expert to another type first re-adds the advanced grid, then
					// removes everything; the SELECTED call runs last, so its layout and train
					// type are the ones that remain.
					IXTSettingsDTO.TrainSettings item = (IXTSettingsDTO.TrainSettings) e.getItem();
					switch (item) {
					case expert:
						centerPanel.add(getPanelAdvanced(),BorderLayout.CENTER);
						break;
					default:
						centerPanel.removeAll();
						break;
					}
					settings.getDto().setTrainType(item);
					// Needed because the children of centerPanel changed; without it the old
					// layout stays on screen.
					revalidate(); repaint();
				}
			});
		}
		return comboBoxSettings;
	}

	/**
	 * This method initializes commitButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCommitButton() {
		if (commitButton == null) {
			commitButton = new CommitButton();
			commitButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Runs before save, so whatever transfer applies is part of what gets saved.
					itagConnection.transfer();
					settings.save();
					if(settings.getDto().isItagused()) {
						listener.itagImportChange(settings.getDto().getItagns(),settings.getDto().getItaglabel());
					}
				}
			});
		}
		return commitButton;
	}

}
