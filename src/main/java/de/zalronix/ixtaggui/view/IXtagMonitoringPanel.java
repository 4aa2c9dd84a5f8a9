/*
 * Shows training progress and a log for one master/subcat pair taken from an identifier, and
 * refreshes both on each tick of a timer button. The constructor resolves master and subcat,
 * resets the log, seeds the progress bar with a placeholder and builds the layout through
 * getCenterPanel, which pulls in the button strip. Each tick runs rewrite: it loads the progress
 * row with marker 50 through the shared stateless transaction, updates the bar and the log, and
 * scrolls the log when following is on. Once the panel is no longer displayable, a tick stops the
 * timer instead of reloading.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.contex.dba.AutoCloseStatelessTransaction;
import de.zalronix.contex.dbo.icat.ICat_progress;
import de.zalronix.essentials.gui.JTimerButton;
import de.zalronix.ixtagapi.util.MasterSubcatUtil;
import de.zalronix.layout.api.LayoutFactory;
import de.zalronix.layout.api.ui.ContexRepeatingGradientPanel;
import de.zalronix.layout.api.ui.tools.RefreshActionDelegate;
import de.zalronix.tools.view.Dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IXtagMonitoringPanel extends JPanel {
	private static final long serialVersionUID = -2046172736173326364L;
	private final LogPanel logPanel;
	private final ProgressPanel progressPanel;
	private final long master;
	private final long subcat;
	/*
	 * DB-Operations are stateless!
	 */
	private final AutoCloseStatelessTransaction stateless = new AutoCloseStatelessTransaction();

	private JPanel centerPanel;
	private ContexRepeatingGradientPanel refreshPanel;
	private JTimerButton btRefresh;
	private JCheckBox cbFollow;
	private JButton btClear;

	public IXtagMonitoringPanel(String identifier) {
		// Both values come from the identifier; rewrite skips all loading when master is below
		// zero, e.g. -1.
		master = MasterSubcatUtil.getMaster(identifier);
		subcat = MasterSubcatUtil.getSubcat(identifier);
		progressPanel = new ProgressPanel("Training");
		// The log panel shares this panel's stateless transaction, and the same 50 is the marker
		// used in rewrite's query.
		logPanel = new LogPanel(stateless, 50);
		logPanel.reset(master, subcat);
		// The placeholder uses maximum 1 and done 0, so the bar shows empty with "N/A" until the
		// first tick finds a row.
		progressPanel.setProgress(1, 0, "N/A");
		setLayout(new BorderLayout());
		add(getCenterPanel(),BorderLayout.CENTER);
		// This must follow getCenterPanel, because that call is what assigns centerPanel;
		// reversing the two lines would dereference null.
		centerPanel.setPreferredSize(new Dimension(800, 600));
	}

	/**
	 * This method initializes centerPanel	
	 * 	
	 * @return java.awt.Component	
	 */
	private Component getCenterPanel() {
		// The panel is built once: progress on top, log in the middle, the refresh strip at the
		// bottom.
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			centerPanel.add(progressPanel,BorderLayout.NORTH);
			centerPanel.add(logPanel, BorderLayout.CENTER);
			centerPanel.add(getRefreshPanel(),BorderLayout.SOUTH);
		}
		return centerPanel;
	}
	
	/**
	 * Runs on each timer tick and rereads everything from the database, so the display reflects
	 * the stored state at that tick.
	 */
	private void rewrite() {
		if(master > -1) {
			try {
				// Only the first matching row is used, and the filter is built from the numeric
				// master, subcat and marker values.
				List<ICat_progress> list = stateless.loadObjectsWhere("master="+master+" and subcat="+subcat+" and marker="+50, ICat_progress.class);
				// A null or empty result resets the bar to the same placeholder the constructor
				// uses.
				if(list != null && list.size()> 0) {
					ICat_progress p = list.get(0);
					progressPanel.setProgress(p.getMaximum(), p.getDone(), p.getInfo());
				} else {
					progressPanel.setProgress(1, 0, "N/A");
				}
				// update is always evaluated first; the short-circuit means the caret only follows
				// when update returns true and the checkbox is ticked.
				if(logPanel.update() && cbFollow.isSelected()) {
					logPanel.followCaret();
				}
			} catch(Exception e) {
				// Any failure while loading or updating is shown in a dialog instead of being
				// thrown out of the listener.
				Dialogs.showException(e);
			}
		}
	}

	/**
	 * This method initializes refreshPanel	
	 * 	
	 * @return de.zalronix.layout.api.ui.ContexRepeatingGradientPanel	
	 */
	private JPanel getRefreshPanel() {
		if (refreshPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(10);
			refreshPanel = new ContexRepeatingGradientPanel();
			refreshPanel.setLayout(flowLayout);

			refreshPanel.add(getBtRefresh(), null);
			refreshPanel.add(getCbFollow(), null);
			refreshPanel.add(getBtClear(), null);
		}
		return refreshPanel;
	}

	/**
	 * This method initializes btRefresh	
	 * 	
	 * @return de.zalronix.essentials.gui.JTimerButton	
	 */
	private JTimerButton getBtRefresh() {
		if (btRefresh == null) {
			btRefresh = new JTimerButton();
			btRefresh.setAction(new RefreshActionDelegate(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// A tick that arrives after the panel has left a displayable hierarchy stops
					// the timer rather than querying for a panel nobody sees.
					if(isDisplayable()) {
						rewrite();
					} else {
						btRefresh.stop();
					}	
				}
			}));
		}
		return btRefresh;
	}

	/**
	 * This method initializes cbFollow	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getCbFollow() {
		if (cbFollow == null) {
			cbFollow = new JCheckBox();
			cbFollow.setText("Follow Changes...");
		}
		return cbFollow;
	}

	/**
	 * This method initializes btClear	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtClear() {
		if (btClear == null) {
			btClear = new JButton();
			btClear.setMargin(new Insets(2, 5, 2, 14));
			btClear.setHorizontalAlignment(SwingConstants.LEFT);
			btClear.setText("Clear");
			btClear.setIcon(LayoutFactory.getLayout().getIcon("REMOVE_ALL"));
			btClear.setRolloverIcon(LayoutFactory.getLayout().getIcon("REMOVE_ALL_OVER"));
			btClear.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only empties the log view; the progress bar is left as it is.
					logPanel.clear();
				}
			});
		}
		return btClear;
	}	
}
