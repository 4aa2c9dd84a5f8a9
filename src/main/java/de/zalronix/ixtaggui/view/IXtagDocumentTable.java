/*
 * Sets up the document table of SelectionTagPanel and ties it to the panel's viewer, tag match
 * list and actions. prepare installs an IxtagDocTableModel, a sorter that orders column 0 by each
 * document's typeofmatch, column widths and a symbol renderer for that column, then registers the
 * listeners. When the table is empty or nothing is selected, the viewer and the tag match list are
 * cleared. An edit event on model column 2 runs a Switch change on the selected rows, and a plain
 * click on any other column loads the viewer. Columns cannot be moved, so the renderer and the
 * click handler can rely on fixed indexes.
 */
package de.zalronix.ixtaggui.view;

import com.jgoodies.binding.list.ArrayListModel;

import de.zalronix.contex.impl.document.DocumentContainerViewer;
import de.zalronix.ixtaggui.model.SelectionTagMatchModel;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.layout.api.ui.ContexTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.sort.TableSortController;

public class IXtagDocumentTable extends ContexTable{


	private static final long serialVersionUID = 5072509718652199373L;
	/**
	 * Supplies the viewer, the tag match list, the popup and the row selection that the listeners
	 * and the Switch action work on.
	 */
	SelectionTagPanel panel;

	public IXtagDocumentTable(SelectionTagPanel panel){
		this.panel=panel;
		prepare();
	}

	private void prepare() {
		this.setModel(new IxtagDocTableModel());
		this.setSortable(true);
		this.setAutoCreateRowSorter(true);
		// The cast expects the row sorter created by setAutoCreateRowSorter to be a
		// TableSortController; it is fetched only to attach the comparator.
		TableSortController<? extends TableModel> rowSorter = (TableSortController<? extends TableModel>) this.getRowSorter();
		Comparator<TagMatchDocumentModel> comp=new Comparator<TagMatchDocumentModel>(){
			@Override
			public int compare(TagMatchDocumentModel o1,
					TagMatchDocumentModel o2) {
				// Compares the Integer typeofmatch values, so an ascending sort lists -2 first and
				// 2 last; a null typeofmatch throws here.
				return o1.getCatDocument().getTypeofmatch().compareTo(o2.getCatDocument().getTypeofmatch());
			}
			
		};
		rowSorter.setComparator(0, comp);
		// Keeps view and model column indexes equal; the renderer tests view column 0 while the
		// click handler tests model column 2.
		this.getTableHeader().setReorderingAllowed(false);
		this.getColumnModel().getColumn(0).setCellRenderer(new IXTableCellRenderer());
		this.getColumnModel().getColumn(0).setMaxWidth(100);
		// Column 1 gets no maximum, so it takes whatever width is left.
		this.getColumnModel().getColumn(2).setMaxWidth(60);
		this.getColumnModel().getColumn(3).setMaxWidth(120);
		this.getColumnModel().getColumn(4).setMaxWidth(120);		
		initListeners();
		
	}

	private void initListeners() {
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only when the table has no rows or no row is selected; then the viewer
				// shows no document and the tag match list is emptied, so neither keeps showing a
				// document that is no longer selected.
				if (getModel().getRowCount() < 1
						|| getSelectedRowCount() < 1) {
					DocumentContainerViewer documentViewer = panel.getDocumentViewer();
					documentViewer.setDocument(null);
					documentViewer.revalidate();
					
					@SuppressWarnings("unchecked")
					ArrayListModel<SelectionTagMatchModel> model = (ArrayListModel<SelectionTagMatchModel>)panel.getTagMatchList().getModel();
					model.clear();
				}
			}
			
		});
		// Registered on the model that prepare installed; a model set later would not carry this
		// listener.
		this.getModel().addTableModelListener(new TableModelListener() {
		
			@Override
			public void tableChanged(TableModelEvent e) {
				// Events that cover whole rows report TableModelEvent.ALL_COLUMNS (-1), so only
				// events for column 2 reach the switch.
				int column= e.getColumn();
				//change test value
				if(column==2){
					// A fresh SWITCH action skips the mode dialog. Its prepareList keeps every
					// selected model because the mode is neither TEST nor TRAIN, so all selected
					// rows flip, not only the edited one. The null event is never read.
					new IXtagActions(panel).new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.SWITCH).actionPerformed(null);					
				}			
			}
		});
		this.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				// Right-click opens the document popup and leaves the viewer unchanged.
				if(SwingUtilities.isRightMouseButton(e))
					panel.showDocumentPopup(e);
				else{
					int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
					int column = convertColumnIndexToModel(viewColumn);
					// Clicks on model column 2 and Ctrl or Shift clicks that extend a selection
					// leave the viewer as it is.
					if(column!=2 && !e.isControlDown() && !e.isShiftDown())
						panel.configureDocumentViewer();
				}
			}
		});
	}
	


	
	/**
	 * Turns a row's typeofmatch into a bold one-character symbol with an explaining tooltip, e.g.
	 * 2 shows "!" with "One perfect match found!" and -2 shows "X".
	 */
	public class IXTableCellRenderer extends DefaultTableCellRenderer {
		
		//HTML Templates for the color
		private static final String UNKNOWN_MATCH_HTML = "<html><B><font color=#FF0000>?</font></b></html>";
		private static final String NO_MATCH_HTML = "<html><B><font color=#000000>?</font></b></html>";
		private static final String GOOD_MATCH_HTML = "<html><B><font color=#FFFF00>!</font></b></html>";
		private static final String BEST_MATCH_HTML = "<html><B><font color=#00FF00>!</font></b></html>";
		private static final String BAD_MATCH_HTML = "<html><B><font color=#FF0000>X</font></b></html>";
		private static final long serialVersionUID = -9086916196495372546L;
		
		@Override
	     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			
			if (column == 0) {
				// Reads the TagMatchDocumentModel from column 1 of the same view row; the value
				// handed in for column 0 is not used for the symbol.
				TagMatchDocumentModel model =  (TagMatchDocumentModel) table.getValueAt(
						row, 1);
				Integer typeofmatch = model.getCatDocument().getTypeofmatch();
				
				// DefaultTableCellRenderer returns one shared label, so these settings carry over
				// to every cell it draws; prepare installs this renderer only on column 0.
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
				
				// Unboxing requires typeofmatch to be non-null. Values outside -2 to 2 keep the
				// plain cell text and no tooltip.
				switch (typeofmatch) {
				case -2:
					label.setText(BAD_MATCH_HTML);
					label.setToolTipText("Found matches but none of them are perfect");
					break;
				case -1:
					label.setText(UNKNOWN_MATCH_HTML);
					label.setToolTipText("An internal error occurred");
					break;
				case 0:
					label.setText(NO_MATCH_HTML);
					label.setToolTipText("No match was found");
					break;
				case 1:
					label.setText(GOOD_MATCH_HTML);
					label.setToolTipText("Found more than one match. Highest ranked was perfect");
					break;
				case 2:
					label.setText(BEST_MATCH_HTML);
					label.setToolTipText("One perfect match found!");
					break;
				default:
					label.setForeground(Color.BLACK);
					label.setToolTipText(null);
					break;
				}
			}
			return label;
	 }

	}
	
}
