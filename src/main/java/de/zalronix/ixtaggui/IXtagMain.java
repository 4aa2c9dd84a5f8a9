/*
 * Builds the application window for one identifier and starts it from the command line. The
 * constructor puts a tenant for the identifier's master into the execution context. It then
 * creates the persistor client and a controller with a pattern-based tag match provider, and
 * points the controller at the identifier before asking it for its view and its stored settings.
 * All three tabs share that one controller, and the tests reach it and the frame through the
 * getters.
 */
package de.zalronix.ixtaggui;

import de.zalronix.contex.execution.ExecutionContextHolder;
import de.zalronix.contex.execution.ctx.Tenant;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtagapi.provider.PatternTagMatchProvider;
import de.zalronix.ixtagapi.util.MasterSubcatUtil;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.IXTSettingsModel;
import de.zalronix.ixtaggui.view.IXtagMonitoringPanel;
import de.zalronix.ixtaggui.view.IXtagTrainingSettingsPanel;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Starts the GUI on the documents of one identifier (<master>_<subcat>): the documents, the
 * training settings and the training monitor in one frame.
 */
public class IXtagMain {
	private final SelectionTagController controller;
	private final JFrame frame;

	public IXtagMain(String identifier) {
		// This runs first, so the tenant is already in the context when the client and controller
		// are created. For "1_2" the tenant is built from the master part, as a string.
		ExecutionContextHolder.get().setTenant(new Tenant(String.valueOf(MasterSubcatUtil.getMaster(identifier))));
		IXTagPersistorClient client = new IXTagPersistorClient();
		controller = new SelectionTagController(new PatternTagMatchProvider(), client);
		// The identifier must be set before the view is fetched and before the settings are loaded
		// below.
		controller.setCurrentIdentifier(identifier);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Documents", controller.getViewComponent());
		tabs.addTab("Training settings", new IXtagTrainingSettingsPanel(
				new IXTSettingsModel(controller.loadSettings(identifier), controller), controller));
		tabs.addTab("Monitoring", new IXtagMonitoringPanel(identifier));
		frame = new JFrame("IXTag " + identifier);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(tabs);
		frame.setSize(1200, 800);
	}

	public SelectionTagController getController() {
		return controller;
	}

	public JFrame getFrame() {
		return frame;
	}

	public static void main(final String[] args) {
		if (args.length != 1) {
			System.err.println("usage: IXtagMain <master>_<subcat>");
			// With anything but exactly one argument, the JVM ends with status 1 before any frame
			// is built.
			System.exit(1);
		}
		// The frame is built and shown on the event thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new IXtagMain(args[0]).getFrame().setVisible(true);
			}
		});
	}
}
