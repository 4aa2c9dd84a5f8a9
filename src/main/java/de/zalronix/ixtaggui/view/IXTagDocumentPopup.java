/*
 * Builds a context menu from inner action classes of a shared IXtagActions instance. The first
 * group adds and deletes documents, the second creates tag matches and categorizes, and the third
 * holds submenus for changing document state, export and import. Separators divide the groups, and
 * the three submenus get their icons from the layout factory by key.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.layout.api.LayoutFactory;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class IXTagDocumentPopup extends JPopupMenu {

	private IXtagActions actions;

	public IXTagDocumentPopup(IXtagActions actions) {
		super();
		this.actions = actions;

		// init uses the actions field, so the field must be set before init runs.
		this.init();
	}

	private void init() {
		final JMenu menuChangeState = new JMenu("Change document state");
		menuChangeState.setIcon(LayoutFactory.getLayout().getIcon("IXTAG_SWITCH"));
		final JMenu menuExport = new JMenu("Export");
		menuExport.setIcon(LayoutFactory.getLayout().getIcon("EXPORT"));
		final JMenu menuImport = new JMenu("Import");
		menuImport.setIcon(LayoutFactory.getLayout().getIcon("IMPORT"));
		
		// Inner action classes need an enclosing IXtagActions instance, hence the qualified new on
		// this.actions. Each popup builds its own action objects.
		final JMenuItem itemCreateTagMatches = new JMenuItem(this.actions.new CreateTagMatchesAction());
		final JMenuItem itemDelete = new JMenuItem(this.actions.new DeleteDocumentsAction());
		final JMenuItem itemAdd = new JMenuItem(this.actions.new AddDocumentsAction());
		final JMenuItem itemCategorize = new JMenuItem(this.actions.new CategorizeAction());

		// The entries appear in the order added: SWITCH, TEST, then TRAIN.
		menuChangeState.add(this.actions.new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.SWITCH));
		menuChangeState.add(this.actions.new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.TEST));
		menuChangeState.add(this.actions.new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.TRAIN));
		
		// Each export and import entry is the same action class; the constant passed in selects
		// its variant: all, all test, all train or selected for export, and as is, as test or as
		// train for import.
		menuExport.add(this.actions.new ExportAction(IXtagActions.ExportAction.ALL));
		menuExport.add(this.actions.new ExportAction(IXtagActions.ExportAction.ALL_TEST));
		menuExport.add(this.actions.new ExportAction(IXtagActions.ExportAction.ALL_TRAIN));
		menuExport.add(this.actions.new ExportAction(IXtagActions.ExportAction.SELECTED));
		
		menuImport.add(this.actions.new ImportAction(IXtagActions.ImportAction.AS_IS));
		menuImport.add(this.actions.new ImportAction(IXtagActions.ImportAction.AS_TEST));
		menuImport.add(this.actions.new ImportAction(IXtagActions.ImportAction.AS_TRAIN));

		this.add(itemAdd);
		this.add(itemDelete);
		this.addSeparator();
		this.add(itemCreateTagMatches);
		this.add(itemCategorize);
		this.addSeparator();
		this.add(menuChangeState);
		this.add(menuExport);
		this.add(menuImport);
	}

}
