/*
 * Declares a five-column document table whose column classes let a JTable choose renderers and
 * editors, with only the Boolean Test column editable.
 */
package de.zalronix.ixtaggui.view;

import de.zalronix.ixtaggui.model.TagMatchDocumentModel;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for the displayed documents
 */
public class IxtagDocTableModel extends DefaultTableModel {

	public final static String COL_MATCH_TYPE = "Match Type";
	public final static String COL_TITLE = "Title";
	public final static String COL_TEST = "Test";
	public final static String COL_TAGMATCHES = "# TagMatches";
	public final static String COL_MARKED_TRUE = "# marked true";
	
	
	public IxtagDocTableModel () {
		Object[] columns = new Object[] {COL_MATCH_TYPE,COL_TITLE,COL_TEST,COL_TAGMATCHES,COL_MARKED_TRUE};
		this.setColumnIdentifiers(columns);
		
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 0 and 1 both report TagMatchDocumentModel, so one renderer registered for that
		// class draws both; any index past 4 falls back to String.
		switch (columnIndex) {
			case 0:
			return TagMatchDocumentModel.class;
			case 1:
			return TagMatchDocumentModel.class;
			case 2:
			return Boolean.class;
			case 3:
			return Integer.class;
			case 4:
			return Integer.class;
			default:
			return String.class;
		}
	}


	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the Test column, index 2, accepts edits.
		switch (column) {
			case 2:
				return true;

			default:
				return false;
		}
	}
	
}
