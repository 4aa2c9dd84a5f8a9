/*
 * Swing panel for reviewing the tag matches of documents: a document table on top, and below it a
 * document viewer, a list of the selected document's tag matches and a status toolbar with
 * counters and a progress bar. Picking a table row loads that document into the viewer, and
 * showTagMatches fills the list and colours every match green when selected and red otherwise.
 * Clicking a list entry or clicking text in the viewer flips the selection of matching entries,
 * saves each one through the controller and redraws. The controller reports back through update,
 * which adds or removes table rows and drives the progress bar. The highlight map, the
 * category-mode flag and the last selected document id are shared between these paths.
 */
package de.zalronix.ixtaggui.view;

import com.jgoodies.binding.list.ArrayListModel;

import de.zalronix.contex.CXProperties;
import de.zalronix.contex.impl.document.CDocumentContainer;
import de.zalronix.contex.impl.document.DocumentContainerViewer;
import de.zalronix.contex.impl.document.base.HighlightTagMatch;
import de.zalronix.contex.impl.document.base.TextSelectionListener;
import de.zalronix.contex.impl.document.image.highlighting.HighlightStrategy;
import de.zalronix.contex.impl.document.image.highlighting.HighlightStrategyProvider;
import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;
import de.zalronix.essentials.ObservableObject;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtaggui.controller.ProgressHelper;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.SelectionTagMatchModel;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.layout.api.ui.ContexDialog;
import de.zalronix.layout.api.ui.ContexGradientPanel;
import de.zalronix.layout.api.ui.ContexTable;
import de.zalronix.main.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.sort.TableSortController;

/**
 * View for user to choose tagmatches, use auto-tagging etc.
 */
public class SelectionTagPanel extends JPanel implements Observer {

	private static final long serialVersionUID = 563079468054249022L;
	/**
	 * Prefixes for the toolbar labels; a count is appended to the first three, so tMsFoundString
	 * followed by 12 reads "  TagMatches found: 12".
	 */
	private final String tMsFoundString = "  TagMatches found: ";
	private final String documentsString = "Documents: ";
	private final String documentsTestString = "  Testdocuments: ";
	private final String foundCorrectTMString = "  Found correct match!";
	private final String doubletWarning = "Following documents could not be imported, because they are doublets:\n\n";
	private final String importQuestion = "Start importing the other documents?";

	private JList<SelectionTagMatchModel> lsTagMatch;
	private DocumentContainerViewer documentViewer;
	/**
	 * Maps each tag match of the shown document to its highlight colour. showTagMatches rebuilds
	 * it, and showCatInfos hit-tests against its keys; showCategorizedTagMatches leaves it
	 * untouched, so in category mode it still holds the entries from the last showTagMatches call.
	 */
	private Map<TagMatch, Color> matchesToHighlight;

	private JSplitPane splitpaneViewerTagList;
	private SelectionTagController controller;
	/**
	 * Red for tag matches that are not selected; colorTrue, green, marks selected ones.
	 */
	private final Color colorFalse = new Color(255, 133, 133);
	private final Color colorTrue = new Color(173, 255, 47);

	private JSplitPane splitpaneDocList;

	private JLabel lbTMsFound;

	private JLabel lbDocuments;
	private JLabel lbDocumentTests;

	private JLabel lbFoundCorrectTM;

	private JLabel lbAction;

	private JToolBar infoToolBar;
	/**
	 * Set by showCategorizedTagMatches and cleared by showTagMatches; decides whether a text click
	 * in the viewer shows info or toggles selection.
	 */
	private boolean catMode;
	private JDialog infoDialog;
	private JTextArea textAreaInfo;

	private ContexTable tableDocuments;
	/**
	 * Only assigned by setDocuments; rows added through update do not change it.
	 */
	private List<TagMatchDocumentModel> listDocuments;

	private JProgressBar progressBar;

	private final IXtagActions actions;

	private JToolBar actionBar;

	private JLabel lbAdditionalInfo;

	/**
	 * Stays -1 until configureDocumentViewer stores an id; setDocuments compares table rows
	 * against it to restore the selection.
	 */
	private long lastSelectedDocumentId = -1;

	private HighlightStrategyProvider highlightProvider;

	/**
	 * The order matters: actions must exist before init, because init builds the action bar from
	 * it, and the highlight provider must exist before any highlighting runs.
	 */
	public SelectionTagPanel(final SelectionTagController controller) {
		this.controller = controller;
		actions = new IXtagActions(this);
		// The property value is handed to the provider together with the bundled highlight file
		// name.
		String customHighlightConfig = CXProperties.getProperty("de.zalronix.ixtag.highlight.config");
		highlightProvider = new HighlightStrategyProvider("ixtag_tagmatch_highlight.xml", customHighlightConfig);
		init();
	}

	/**
	 * Lays out two rows: the action bar with weighty 0 keeps its natural height, and the split
	 * pane with weightx and weighty 1 takes all remaining space.
	 */
	private void init() {
		matchesToHighlight = new HashMap<TagMatch, Color>();
		GridBagConstraints cons = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.weighty = 0;
		this.add(getActionBar(), cons);
		cons.gridy = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		this.add(getSplitpaneDocList(), cons);
	}

	private JPanel getPanelDocuments() {
		JPanel panel = new ContexGradientPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(0, 5, 2, 5);
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.weighty = 0.2;
		cons.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(getTableDocuments()), cons);
		// The minimum size stops the outer split pane from squeezing the table below 200 by 200
		// pixels.
		panel.setMinimumSize(new Dimension(200,200));
		return panel;
	}

	/**
	 * Returns early when no row is selected. With several rows selected, only the first one's
	 * document is shown.
	 */
	void configureDocumentViewer() {
		int selectedRow = getTableDocuments().getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		List<TagMatchDocumentModel> models = getDocumentModelsFromSelectedRows();
		// The viewer shows the document of the first selected row, whose tag matches showTagMatches
		// lists. The stored id is what setDocuments uses to restore the selection.
		TagMatchDocumentModel tagMatchDocumentModel = models.get(0);
		setLastSelectedDocumentId(tagMatchDocumentModel.getCatDocument().getId());
		getDocumentViewer().setDocument(
				new CDocumentContainer(new CDocument[] { tagMatchDocumentModel.getDocument() }));
		// Runs after setDocument so the highlights and the list belong to the newly shown
		// document.
		showTagMatches();
	}

	/**
	 * Flips every list entry whose span contains the clicked text or lies within it. For a word
	 * spanning 10 to 15, a tag at 8 to 20 contains it and is flipped, while a tag at 12 to 30 only
	 * overlaps and is left alone. Each flipped entry is saved and the table count refreshed before
	 * the next one.
	 */
	private void changeCategory(final TagMatch word) {
		@SuppressWarnings("unchecked")
		final ArrayListModel<SelectionTagMatchModel> model = (ArrayListModel<SelectionTagMatchModel>) getTagMatchList()
				.getModel();
		Iterator<SelectionTagMatchModel> elements = model.iterator();
		while (elements.hasNext()) {
			SelectionTagMatchModel selectionTagMatchModel = elements.next();
			TagMatch tagMatch = selectionTagMatchModel.getCategoryTagMatch().getTagMatch();
			boolean tagContainsWord = tagMatch.getStartInStream() <= word.getStartInStream()
					&& tagMatch.getEndInStream() >= word.getEndInStream();
			boolean wordContainsTag = word.getStartInStream() <= tagMatch.getStartInStream()
					&& word.getEndInStream() >= tagMatch.getEndInStream();

			if (tagContainsWord || wordContainsTag) {
				selectionTagMatchModel.setSelected(!selectionTagMatchModel.isSelected());
				controller.saveTagMatch(selectionTagMatchModel);
				updateMarkedTrueColumn();
			}
		}
		// Rebuilds the list and the highlights so the new colours show.
		showTagMatches();
	}

	/**
	 * Recounts the selected tag matches of the selected row's document and writes the number into
	 * model column 4, the fifth value addRowsToTableModel puts into each row. The view row is
	 * converted first because the table may be sorted.
	 */
	private void updateMarkedTrueColumn() {
		int selectedRow = getTableDocuments().getSelectedRow();
		List<CategoryTagMatchDTO> tagMatches = getTagMatchDocumentModelFromRow(selectedRow).getCatDocument()
				.getTagMatches();
		IxtagDocTableModel tableModel = (IxtagDocTableModel) getTableDocuments().getModel();
		tableModel.setValueAt(getSelectedValue(tagMatches), getTableDocuments().convertRowIndexToModel(selectedRow), 4);
	}

	/**
	 * Opens the info dialog for the first highlighted match, in hash-set order, that contains the
	 * clicked text or lies within it; nothing happens when none does.
	 */
	private void showCatInfos(final TagMatch word) {
		Set<TagMatch> keySet = matchesToHighlight.keySet();
		for (TagMatch tagMatch : keySet) {
			boolean tagContainsWord = tagMatch.getStartInStream() <= word.getStartInStream()
					&& tagMatch.getEndInStream() >= word.getEndInStream();
			boolean wordContainsTag = word.getStartInStream() <= tagMatch.getStartInStream()
					&& word.getEndInStream() >= tagMatch.getEndInStream();

			if (tagContainsWord || wordContainsTag) {
				getTextAreaInfo().setText(controller.getTooltipForTagMatch(tagMatch));

				// The dialog is placed at the mouse position taken relative to this panel and
				// sized 600 by 500.
				getInfoDialog().setLocation(getMousePosition().x, getMousePosition().y);
				getInfoDialog().setSize(new Dimension(600, 500));
				getInfoDialog().setVisible(true);
				break;
			}
		}
	}

	/**
	 * Clears the found-correct label and all highlights before checking the selection, so with no
	 * row selected the viewer ends up unhighlighted.
	 */
	public void showTagMatches() {
		catMode = false;
		getLbFoundCorrectTM().setText("");
		getToolBarInfo().repaint();
		matchesToHighlight.clear();
		getDocumentViewer().clearHighlights();
		int selectedRow = getTableDocuments().getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		TagMatchDocumentModel docModel = getDocumentModelsFromSelectedRows().get(0);
		List<SelectionTagMatchModel> tagMatches = docModel.getTagMatches();
		// A fresh model on each call. If the document has no tag match list, the list gets this
		// empty model and no highlights are drawn.
		ArrayListModel<SelectionTagMatchModel> model = new ArrayListModel<SelectionTagMatchModel>();
		if (tagMatches != null) {
			// The model holds the same entry objects as the document model, so flipping an entry's
			// state elsewhere shows up on the next rebuild.
			model.addAll(tagMatches);
			for (SelectionTagMatchModel selectionTagMatch : model) {
				TagMatch tagMatch = selectionTagMatch.getCategoryTagMatch().getTagMatch();
				if (selectionTagMatch.isSelected()) {
					matchesToHighlight.put(tagMatch, colorTrue);
				} else {
					matchesToHighlight.put(tagMatch, colorFalse);
				}
			}

			ArrayList<HighlightTagMatch> highlightMatches = new ArrayList<HighlightTagMatch>();
			Set<TagMatch> keySet = matchesToHighlight.keySet();
			// One DEFAULT_HIGHLIGHT entry per map key; equal tag matches share a key, so the
			// colour put last wins.
			for (TagMatch tagMatch : keySet) {
				Color color = matchesToHighlight.get(tagMatch);
				HighlightTagMatch highlightTagmatch = highlightProvider
						.newHiglightTagMatch()
						.color(color)
						.tagmatch(tagMatch)
						.higlightStrategy(HighlightStrategy.DEFAULT_HIGHLIGHT)
						.build();
				highlightMatches.add(highlightTagmatch);
			}
			getDocumentViewer().highlightTagMatches(highlightMatches, docModel.getDocument());
		}

		getTagMatchList().setModel(model);
		getTagMatchList().repaint();

	}

	/**
	 * Highlights the categorisation result: the first match is the best one, drawn red with
	 * CATEGORIZED_BEST_HIGHLIGHT, and the rest are drawn bright yellow with CATEGORIZED_HIGHLIGHT.
	 * With three matches the label reads "  TagMatches found: 3" and one best plus two yellow
	 * highlights are drawn. A table row must be selected, because the document is taken from the
	 * first selected row.
	 */
	public void showCategorizedTagMatches(final List<TagMatch> matches) {
		catMode = true;

		getLbTMsFound().setText(tMsFoundString + String.valueOf(matches.size()));

		ArrayList<HighlightTagMatch> highlightMatches = new ArrayList<HighlightTagMatch>();
		for (int i = 0; i < matches.size(); i++) {
			if (i == 0) {
				HighlightTagMatch highlightTagMatch = highlightProvider
						.newHiglightTagMatch()
						.color(colorFalse)
						.tagmatch(matches.get(i))
						.higlightStrategy("CATEGORIZED_BEST_HIGHLIGHT")
						.build();
				highlightMatches.add(highlightTagMatch);
				// If the best match equals a list entry that is selected, the found-correct label
				// is set. It is never cleared here; only showTagMatches clears it.
				ListModel<SelectionTagMatchModel> model = getTagMatchList().getModel();
				for (int j = 0; j < model.getSize(); j++) {
					SelectionTagMatchModel listEntry = model.getElementAt(j);
					CategoryTagMatchDTO categoryTagMatch = listEntry.getCategoryTagMatch();
					TagMatch tagMatch = categoryTagMatch.getTagMatch();
					if (matches.get(i).equals(tagMatch)) {
						if (listEntry.isSelected()) {
							getLbFoundCorrectTM().setText(foundCorrectTMString);
							// Leaves only the inner loop over list entries.
							break;
						}
					}
				}
			} else {
				HighlightTagMatch highlightTagMatch = highlightProvider
						.newHiglightTagMatch()
						.color(Color.YELLOW.brighter())
						.tagmatch(matches.get(i))
						.higlightStrategy("CATEGORIZED_HIGHLIGHT")
						.build();
				highlightMatches.add(highlightTagMatch);
			}
		}
		// get(0) throws when no row is selected.
		TagMatchDocumentModel docModel = getDocumentModelsFromSelectedRows().get(0);
		getDocumentViewer().clearHighlights();
		getDocumentViewer().highlightTagMatches(highlightMatches, docModel.getDocument());

	}

	/**
	 * Created lazily and bound to this panel.
	 */
	public JList<SelectionTagMatchModel> getTagMatchList() {
		if (lsTagMatch == null) {
			lsTagMatch = new SelectionTagMatchList(this);
		}
		return lsTagMatch;
	}

	/**
	 * Toggles the clicked list entry; an empty list is ignored. locationToIndex picks the cell
	 * nearest to the click.
	 */
	void switchSelectedStateThroughList(final MouseEvent event) {
		@SuppressWarnings("unchecked")
		JList<SelectionTagMatchModel> list = (JList<SelectionTagMatchModel>) event.getSource();
		if (list.getModel().getSize() <= 0) {
			return;
		}
		int index = list.locationToIndex(event.getPoint());
		SelectionTagMatchModel item = list.getModel().getElementAt(index);
		item.setSelected(!item.isSelected());
		if (item.isSelected()) {
			matchesToHighlight.put(item.getCategoryTagMatch().getTagMatch(), colorTrue);
		} else {
			matchesToHighlight.put(item.getCategoryTagMatch().getTagMatch(), colorFalse);
		}
		// Repaints only the changed cell; the following showTagMatches then rebuilds the model and
		// overwrites the colour just stored in the map.
		list.repaint(list.getCellBounds(index, index));

		// Saves the entry before the redraw, which reads the same entry objects from the document
		// model.
		controller.saveTagMatch(item);
		showTagMatches();
	}

	/**
	 * Builds a new wrapper on each call; getSplitpaneViewerTagList calls it once when it first
	 * creates the split pane.
	 */
	public JPanel getPanelDocumentViewer() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getDocumentViewer(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Places the labels in grid columns 0 to 5. The action label gets weightx 1 and an east
	 * anchor, so it takes the spare width and pushes itself and the progress bar in column 6 to
	 * the right edge.
	 */
	public JToolBar getToolBarInfo() {
		if (infoToolBar == null) {
			infoToolBar = new JToolBar();
			infoToolBar.setLayout(new GridBagLayout());
			infoToolBar.setFloatable(false);
			GridBagConstraints cons = new GridBagConstraints();
			cons.weightx = 0;
			cons.insets.left = 5;
			infoToolBar.add(getLbDocuments(), cons);
			cons.gridx = 1;
			infoToolBar.add(getLbDocumentTests(), cons);
			cons.gridx = 2;
			infoToolBar.add(getLbTMsFound(), cons);
			cons.gridx = 3;
			infoToolBar.add(getLbFoundCorrectTM(), cons);
			cons.gridx = 4;
			infoToolBar.add(getLbAdditionalInfo(), cons);
			cons.gridx = 5;
			cons.anchor = GridBagConstraints.EAST;
			cons.weightx = 1;
			infoToolBar.add(getLbAction(), cons);
			cons.weightx = 0;
			cons.gridx = 6;
			cons.fill = GridBagConstraints.BOTH;
			infoToolBar.add(getProgressBar(), cons);
		}
		return infoToolBar;
	}

	public DocumentContainerViewer getDocumentViewer() {
		if (documentViewer == null) {
			documentViewer = new DocumentContainerViewer(new CDocumentContainer());
			// A 1 by 1 preferred and maximum size keeps the viewer's content from driving the
			// split pane's layout.
			documentViewer.setPreferredSize(new Dimension(1, 1));
			documentViewer.setMaximumSize(new Dimension(1, 1));
			// Registered once, where the viewer is made. In category mode a text click shows info
			// for the clicked match. Otherwise it toggles the selection of every tag that contains,
			// or lies within, the clicked text.
			documentViewer.addTextSelectionListener(new TextSelectionListener() {
				public void textSelected(final TagMatch word) {
					if (catMode) {
						showCatInfos(word);
					} else {
						changeCategory(word);
					}
				}
			});
		}
		return documentViewer;
	}

	/**
	 * Replaces only the field. A viewer set here gets no text-selection listener, and components
	 * already placed in the split pane keep the viewer they were built with.
	 */
	public void setDocumentViewer(final DocumentContainerViewer documentViewer) {
		this.documentViewer = documentViewer;
	}

	/**
	 * Replaces all table rows on the event dispatch thread, then reselects the row whose document
	 * id matches the last selected one and reloads the viewer and list for it. If no row matches,
	 * nothing is selected.
	 */
	public void setDocuments(final List<TagMatchDocumentModel> list) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				listDocuments = list;
				IxtagDocTableModel model = (IxtagDocTableModel) getTableDocuments().getModel();
				TableSortController<IxtagDocTableModel> rowSorter = (TableSortController<IxtagDocTableModel>) getTableDocuments()
						.getRowSorter();
				// The data vector is cleared directly, so allRowsChanged brings the sorter's row
				// mapping in line before the new rows are added.
				model.getDataVector().clear();
				rowSorter.allRowsChanged();
				addRowsToTableModel(list);
				Vector<Vector<TagMatchDocumentModel>> dataVector = model.getDataVector();

				for (int i = 0; i < dataVector.size(); i++) {
					// Index 0 of each row vector is the document model put there by
					// addRowsToTableModel.
					TagMatchDocumentModel tagModel = dataVector.get(i).get(0);
					Long id = tagModel.getCatDocument().getId();
					if (id == getLastSelectedDocumentId()) {
						// Model row i is converted to its view position because the selection
						// works in view indices.
						int viewRow = getTableDocuments().convertRowIndexToView(i);
						getTableDocuments().setRowSelectionInterval(viewRow,viewRow);
						getDocumentViewer()
								.setDocument(new CDocumentContainer(new CDocument[] { tagModel.getDocument() }));
						showTagMatches();
						break;
					}
				}
			}
		});
	}

	/**
	 * Each row gets five values: the document model twice, the test flag, the total tag match
	 * count and the selected count. A document with 7 tag matches, 3 of them marked true, gets 7
	 * and 3 in the last two columns.
	 */
	private void addRowsToTableModel(final Collection<TagMatchDocumentModel> list) {
		DefaultTableModel defaultTableModel = (DefaultTableModel) getTableDocuments().getModel();
		for (TagMatchDocumentModel tagMatchDocumentModel : list) {
			Vector<Object> rowData = new Vector<Object>();
			rowData.add(tagMatchDocumentModel);
			rowData.add(tagMatchDocumentModel);
			rowData.add(tagMatchDocumentModel.getCatDocument().getTest());

			List<CategoryTagMatchDTO> tagMatches = tagMatchDocumentModel.getCatDocument().getTagMatches();
			int selected = getSelectedValue(tagMatches);
			rowData.add(tagMatches.size());
			rowData.add(selected);
			defaultTableModel.addRow(rowData);
		}
		// Refreshes the table and both counter labels after the batch.
		updateDocumentCount();
	}

	/**
	 * Counts the DTOs whose category maps to true through Boolean.valueOf; categories true, false,
	 * true give 2, and an empty list gives 0.
	 */
	int getSelectedValue(final List<CategoryTagMatchDTO> tagMatches) {
		int selected = 0;
		for (CategoryTagMatchDTO categoryTagMatchDTO : tagMatches) {
			if (Boolean.valueOf(categoryTagMatchDTO.getCategory())) {
				selected++;
			}
		}
		return selected;
	}

	/**
	 * Viewer and list split on top, status toolbar along the bottom.
	 */
	private JPanel getPanelSouth() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getSplitpaneViewerTagList(), BorderLayout.CENTER);
		panel.add(getToolBarInfo(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * A resize weight of 0.9 gives the viewer 90 percent of any extra width and the tag match list
	 * the rest.
	 */
	public JSplitPane getSplitpaneViewerTagList() {
		if (splitpaneViewerTagList == null) {
			splitpaneViewerTagList = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getPanelDocumentViewer(),
					new JScrollPane(getTagMatchList()));
			splitpaneViewerTagList.setDividerLocation(0.9);
			splitpaneViewerTagList.setResizeWeight(0.9);
			splitpaneViewerTagList.setPreferredSize(new Dimension(1, 1));
		}
		return splitpaneViewerTagList;
	}

	/**
	 * The document table sits on top; a resize weight of 0.3 gives it 30 percent of any extra
	 * height.
	 */
	public JSplitPane getSplitpaneDocList() {
		if (splitpaneDocList == null) {
			splitpaneDocList = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPanelDocuments(), getPanelSouth());
			splitpaneDocList.setDividerLocation(0.3);
			splitpaneDocList.setResizeWeight(0.3);
		}
		return splitpaneDocList;
	}

	/**
	 * Builds a new popup on each call and shows it at the click point in table coordinates.
	 */
	void showDocumentPopup(final MouseEvent e) {
		JPopupMenu popup = new IXTagDocumentPopup(actions);
		popup.show(getTableDocuments(), e.getX(), e.getY());
	}

	/**
	 * Maps the selected view rows, in order, to their document models; with no selection the list
	 * is empty.
	 */
	public List<TagMatchDocumentModel> getDocumentModelsFromSelectedRows() {
		int[] selectedRows = getTableDocuments().getSelectedRows();
		List<TagMatchDocumentModel> list = new ArrayList<TagMatchDocumentModel>();
		for (int i = 0; i < selectedRows.length; i++) {
			TagMatchDocumentModel model = getTagMatchDocumentModelFromRow(selectedRows[i]);
			list.add(model);
		}
		return list;
	}

	public JLabel getLbTMsFound() {
		if (lbTMsFound == null) {
			lbTMsFound = new JLabel();
		}
		return lbTMsFound;
	}

	public JLabel getLbFoundCorrectTM() {
		if (lbFoundCorrectTM == null) {
			lbFoundCorrectTM = new JLabel();
		}
		return lbFoundCorrectTM;
	}

	/**
	 * Created once and reused. It has no frame decoration and hides itself when the mouse leaves
	 * its scroll pane.
	 */
	public JDialog getInfoDialog() {
		if (infoDialog == null) {
			infoDialog = new ContexDialog();
			JScrollPane scrollpane = new JScrollPane(getTextAreaInfo());
			infoDialog.add(scrollpane);
			infoDialog.setUndecorated(true);
			scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollpane.addMouseListener(new MouseAdapter() {
				public void mouseExited(final MouseEvent e) {
					infoDialog.setVisible(false);
				}
			});
		}
		return infoDialog;
	}

	public JTextArea getTextAreaInfo() {
		if (textAreaInfo == null) {
			textAreaInfo = new JTextArea();
			textAreaInfo.setEditable(false);

		}
		return textAreaInfo;
	}

	public ContexTable getTableDocuments() {
		if (tableDocuments == null) {
			tableDocuments = new IXtagDocumentTable(this);
		}
		return tableDocuments;
	}

	public JLabel getLbDocuments() {
		if (lbDocuments == null) {
			lbDocuments = new JLabel(documentsString + "0");
		}
		return lbDocuments;
	}

	public JLabel getLbDocumentTests() {
		if (lbDocumentTests == null) {
			lbDocumentTests = new JLabel(documentsTestString + "0");
		}
		return lbDocumentTests;
	}

	/**
	 * Fixes the width at 300 pixels and takes the height from the bar's default preferred height;
	 * setting minimum and preferred alike keeps GridBagLayout from changing the width.
	 */
	public JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			Dimension size = new Dimension(300, progressBar.getPreferredSize().height);
			Dimension maximumSize = new Dimension(300, progressBar.getPreferredSize().height);
			progressBar.setMinimumSize(size);
			progressBar.setMaximumSize(maximumSize);
			progressBar.setSize(size);
			progressBar.setPreferredSize(size);
		}
		return progressBar;
	}

	protected JLabel getLbAction() {
		if (lbAction == null) {
			lbAction = new JLabel();
			lbAction.setHorizontalAlignment(SwingConstants.RIGHT);
			lbAction.setHorizontalTextPosition(SwingConstants.RIGHT);
		}
		return lbAction;
	}

	public JToolBar getActionBar() {
		if (actionBar == null) {
			actionBar = new JToolBar();
			actionBar.setRollover(true);
			// Copies the background of a plain JPanel so the toolbar matches the default panel
			// colour.
			actionBar.setBackground(new JPanel().getBackground());
			actionBar.setFloatable(false);
			// Each action is an inner class of the shared IXtagActions instance; separators split
			// them into document, import and export, tagging, and training groups.
			actionBar.add(actions.new AddDocumentsAction());
			actionBar.add(actions.new DeleteDocumentsAction());
			actionBar.addSeparator();
			actionBar.add(actions.new ImportAction());
			actionBar.add(actions.new ImportITagDocumentsAction());
			actionBar.add(actions.new ExportAction());
			actionBar.addSeparator();
			actionBar.add(actions.new CreateTagMatchesAction());
			actionBar.add(actions.new CategorizeAction());
			actionBar.add(actions.new ChangeDocumentTestAction());
			actionBar.addSeparator();
			actionBar.add(actions.new TrainAction());
			
		}
		return actionBar;
	}

	public SelectionTagController getController() {
		return controller;
	}

	public void setController(final SelectionTagController controller) {
		this.controller = controller;
	}

	public void setAdditionalInfo(final String text) {
		getLbAdditionalInfo().setText(text);
	}

	private JLabel getLbAdditionalInfo() {
		if (lbAdditionalInfo == null) {
			lbAdditionalInfo = new JLabel();
		}
		return lbAdditionalInfo;
	}

	/**
	 * Runs on the event dispatch thread and walks from the last row to the first, so removing a
	 * row never shifts a row still to be visited. The index is treated as a view row and converted
	 * to a model row before removal. Documents are matched with the collection's contains.
	 */
	private void removeRowsFromTable(final Collection<TagMatchDocumentModel> docModels) {

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				IxtagDocTableModel model = (IxtagDocTableModel) getTableDocuments().getModel();

				int rowCount = model.getRowCount();
				for (int i = rowCount - 1; i >= 0; i--) {
					TagMatchDocumentModel docModel = getTagMatchDocumentModelFromRow(i);
					if (docModels.contains(docModel)) {
						model.removeRow(getTableDocuments().getRowSorter().convertRowIndexToModel(i));
					}
				}
				updateDocumentCount();
			}
		});
	}

	/**
	 * Fires a data change first so the view reflects the model, then counts all rows and those
	 * flagged as test documents; 10 rows with 2 test documents give "Documents: 10" and "
	 * Testdocuments: 2".
	 */
	private void updateDocumentCount() {
		DefaultTableModel defaultTableModel = (DefaultTableModel) getTableDocuments().getModel();
		defaultTableModel.fireTableDataChanged();
		int documentCount = defaultTableModel.getRowCount();
		int testDocumentCount = 0;
		for (int i = 0; i < documentCount; i++) {
			TagMatchDocumentModel docModel = getTagMatchDocumentModelFromRow(i);
			if (docModel.getCatDocument().getTest()) {
				testDocumentCount++;
			}
		}
		getLbDocuments().setText(documentsString + documentCount);
		getLbDocumentTests().setText(documentsTestString + testDocumentCount);
	}

	/**
	 * Dispatches on the command of the ObservableObject. DOCUMENTS_ADDED and DOCUMENTS_REMOVED add
	 * and remove rows, PROGRESS_STARTED sets up the progress bar, PROGRESS_UPDATE advances it,
	 * PROGRESS_DONE fills it to its maximum, and PROGRESS_EXCEPTION reports a Throwable. Any other
	 * command only refreshes the table.
	 */
	public void update(final Observable o, final Object arg) {
		// The argument must be an ObservableObject, or the cast throws.
		ObservableObject object = (ObservableObject) arg;
		int command = object.getCommand();
		switch (command) {
		case SelectionTagController.DOCUMENTS_ADDED:
			@SuppressWarnings("unchecked")
			Collection<TagMatchDocumentModel> collection = (Collection<TagMatchDocumentModel>) object.getObject();
			// Adds rows on the notifying thread, whereas removals are posted to the event dispatch
			// thread.
			addRowsToTableModel(collection);
			break;
		case SelectionTagController.DOCUMENTS_REMOVED:
			@SuppressWarnings("unchecked")
			Collection<TagMatchDocumentModel> docModels = (Collection<TagMatchDocumentModel>) object.getObject();
			removeRowsFromTable(docModels);
			break;
		case SelectionTagController.PROGRESS_STARTED:
			ProgressHelper progress = (ProgressHelper) object.getObject();
			// Sets the maximum and label but leaves the bar's current value as it is.
			getProgressBar().setIndeterminate(progress.isIndeterminate());
			getProgressBar().setMaximum(progress.getMaxValue());
			getProgressBar().setStringPainted(true);
			getProgressBar().setString(progress.getLabel());
			break;
		case SelectionTagController.PROGRESS_UPDATE:
			// Reuses the variable declared under PROGRESS_STARTED. The switch cases share one scope.
			progress = (ProgressHelper) object.getObject();
			getProgressBar().setValue(progress.getValue());
			getProgressBar().setString(progress.getLabel());
			break;
		case SelectionTagController.PROGRESS_DONE:
			progress = (ProgressHelper) object.getObject();
			getProgressBar().setIndeterminate(false);
			// Fills the bar to its maximum whatever the last reported value was.
			getProgressBar().setValue(getProgressBar().getMaximum());
			getProgressBar().setString(progress.getLabel());
			break;
		case SelectionTagController.PROGRESS_EXCEPTION:
			Throwable t = (Throwable) object.getObject();
			exceptionOccured(t);
			break;
		default:
			IxtagDocTableModel model = (IxtagDocTableModel) getTableDocuments().getModel();
			model.fireTableDataChanged();
			break;
		}
	}

	/**
	 * Lists the doublet URIs between a warning and a question and returns the JOptionPane result:
	 * 0 for yes, 1 for no, -1 when the dialog is closed.
	 */
	public int showDoubletDialog(final List<IXTDocumentCollectionDTO> doublets) {
		JPanel errorPanel = new JPanel(new BorderLayout(10, 10));
		JTextArea errorArea = new JTextArea(createDoubletString(doublets));
		JScrollPane scroll = new JScrollPane(errorArea);
		errorPanel.add(new JLabel(doubletWarning), BorderLayout.NORTH);
		errorPanel.add(scroll, BorderLayout.CENTER);
		errorPanel.add(new JLabel(importQuestion), BorderLayout.SOUTH);

		return JOptionPane.showOptionDialog(SelectionTagPanel.this, errorPanel, "Doublets",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
	}

	/**
	 * Joins the URIs with newlines and no trailing newline; two doublets give "uriA\nuriB", and an
	 * empty list gives "".
	 */
	private String createDoubletString(final List<IXTDocumentCollectionDTO> doublets) {
		String doubletString = "";
		for (int i = 0; i < doublets.size(); i++) {
			doubletString += doublets.get(i).getDocument().getDocument().getUri();
			if (i < doublets.size() - 1) {
				doubletString += "\n";
			}
		}
		return doubletString;
	}

	/**
	 * Resets the bar to 0 with the text "Exception" before showing the error over this panel's
	 * window.
	 */
	private void exceptionOccured(final Throwable t) {
		getProgressBar().setString("Exception");
		getProgressBar().setIndeterminate(false);
		getProgressBar().setValue(0);
		ExceptionHandler.displayException(SwingUtilities.getWindowAncestor(this), t);
	}

	/**
	 * Returns 0, the value of YES_OPTION, on yes, and -1 for no or a closed dialog.
	 */
	public int showConfirmDialog(final String message, final String title) {
		int option = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			return option;
		}
		return -1;
	}

	public TagMatchDocumentModel getTagMatchDocumentModelFromRow(final int row) {
		// the "Title" column holds the document model
		int modelIndex = getTableDocuments().getColumn(IxtagDocTableModel.COL_TITLE).getModelIndex();
		return (TagMatchDocumentModel) getTableDocuments().getValueAt(row, modelIndex);
	}

	/**
	 * Returns null until setDocuments has run.
	 */
	public List<TagMatchDocumentModel> getListDocuments() {
		return listDocuments;
	}

	public long getLastSelectedDocumentId() {
		return lastSelectedDocumentId;
	}
	private void setLastSelectedDocumentId(final long lastSelectedDocumentId) {
		this.lastSelectedDocumentId = lastSelectedDocumentId;
	}
}
