/*
 * Checks marking of tag matches in the document view, switching between test and training
 * documents, categorizing and deleting. Each test stores documents, shows a window, and drives it
 * with mouse events and actions. The results are read from the table model's counts and labels.
 * Calling start() again opens a second window on the same database and shows whether the marks
 * were persisted.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;

import de.zalronix.contex.impl.document.DocumentContainerViewer;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtaggui.view.IXtagActions;
import de.zalronix.ixtaggui.view.SelectionTagPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JList;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

public class MarkDocumentsTest extends GuiTestSupport {

	private SelectionTagPanel start() throws Exception {
		final IXtagMain main = new IXtagMain("1_2");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The frame is made visible so the table, list and text get sizes, which the
				// coordinate-based clicks and modelToView rely on.
				main.getFrame().setVisible(true);
			}
		});
		final SelectionTagPanel view = main.getController().getViewComponent();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getTableDocuments().getRowCount() == 2;
			}
		});
		return view;
	}

	/** a.txt with two unmarked matches and b.txt with one. */
	private SelectionTagPanel startWithTwoDocuments() throws Exception {
		IXTagPersistorClient client = new IXTagPersistorClient();
		// In "ref 17 and 18", spans 4-6 and 11-13 are "17" and "18"; in "x 5", span 2-3 is "5".
		// Every match starts unmarked.
		storeDocument(client, "1_2", "a.txt", "ref 17 and 18", false, 4, 6, false, 11, 13, false);
		storeDocument(client, "1_2", "b.txt", "x 5", false, 2, 3, false);
		return start();
	}

	private static void clickListEntry(JList<?> list, int index) throws Exception {
		Rectangle cell = list.getCellBounds(index, index);
		// A press at 5 px inside the entry's cell bounds toggles that entry's mark.
		mouse(list, MouseEvent.MOUSE_PRESSED, new Point(cell.x + 5, cell.y + 5));
	}

	private static void clickWord(DocumentContainerViewer viewer, int offset) throws Exception {
		JTextComponent text = text(viewer);
		Rectangle place = text.modelToView(offset);
		// The click lands 1 px right of the character's left edge and at half its height, so it
		// hits that character.
		mouse(text, MouseEvent.MOUSE_CLICKED, new Point(place.x + 1, place.y + place.height / 2));
	}

	private static void waitForMarked(final SelectionTagPanel view, final String title, final int marked) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rows are scanned in model order and matched by title; a title not yet listed
				// reads as not done.
				for (int row = 0; row < view.getTableDocuments().getModel().getRowCount(); row++) {
					if (title.equals(view.getTableDocuments().getModel().getValueAt(row, 1).toString())) {
						return Integer.valueOf(marked).equals(view.getTableDocuments().getModel().getValueAt(row, 4));
					}
				}
				return false;
			}
		});
	}

	@Test
	public void marksToggledThroughTheListAndTheTextAreCountedAndKept() throws Exception {
		SelectionTagPanel view = startWithTwoDocuments();
		// b.txt is clicked first, so the second click actually switches the viewer to a.txt.
		clickRow(view.getTableDocuments(), "b.txt");
		clickRow(view.getTableDocuments(), "a.txt");
		assertEquals("ref 17 and 18", text(view.getDocumentViewer()).getText());
		Highlighter.Highlight[] highlights = text(view.getDocumentViewer()).getHighlighter().getHighlights();
		// Each of the two matches of a.txt is highlighted.
		assertEquals(2, highlights.length);

		clickListEntry(view.getTagMatchList(), 0);
		waitForMarked(view, "a.txt", 1);
		// Offset 12 lies inside "18" (11-13), so the click marks the second match.
		clickWord(view.getDocumentViewer(), 12);
		waitForMarked(view, "a.txt", 2);

		// sorted by title descending, a.txt is the second row of the view but the first of the model
		((JXTable) view.getTableDocuments()).setSortOrder(1, SortOrder.DESCENDING);
		clickRow(view.getTableDocuments(), "a.txt");
		clickListEntry(view.getTagMatchList(), 0);
		waitForMarked(view, "a.txt", 1);
		// Offset 4 is the first character of "17" (4-6).
		clickWord(view.getDocumentViewer(), 4);
		waitForMarked(view, "a.txt", 2);
		// b.txt staying at 0 shows that the toggles reached a.txt's model row and not the model
		// row at a.txt's view index.
		waitForMarked(view, "b.txt", 0);

		// A second window on the same database still counts both marks.
		waitForMarked(start(), "a.txt", 2);
	}

	@Test
	public void switchingBetweenTestAndTrainKeepsTheMarksMadeAfterwards() throws Exception {
		final SelectionTagPanel view = startWithTwoDocuments();
		// sorted, so that the view's rows differ from the model's when the selection is restored
		((JXTable) view.getTableDocuments()).setSortOrder(1, SortOrder.DESCENDING);
		clickRow(view.getTableDocuments(), "a.txt");

		final IXtagActions.ChangeDocumentTestAction toTest = new IXtagActions(view).new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.TEST);
		toTest.actionPerformed(null);
		waitForTestCount(view, 1);
		clickListEntry(view.getTagMatchList(), 0);
		waitForMarked(view, "a.txt", 1);

		new IXtagActions(view).new ChangeDocumentTestAction(IXtagActions.ChangeDocumentTestAction.TRAIN).actionPerformed(null);
		waitForTestCount(view, 0);
		clickListEntry(view.getTagMatchList(), 1);
		// Entry 1 is "18", so after the switch to training the count reaches 2 and the mark made
		// as a test document is still there.
		waitForMarked(view, "a.txt", 2);

		// The action without a fixed mode raises a dialog, so it runs through invokeLater while OK
		// is answered; afterwards the document counts as a test document again.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new IXtagActions(view).new ChangeDocumentTestAction().actionPerformed(null);
			}
		});
		answerDialog("OK");
		waitForTestCount(view, 1);

		// clicking the Test cell of the selected row
		view.getTableDocuments().setValueAt(Boolean.FALSE, view.getTableDocuments().getSelectedRow(), 2);
		waitForTestCount(view, 0);
		// a fixed entry used again keeps its mode and asks nothing
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				toTest.actionPerformed(null);
			}
		});
		waitForTestCount(view, 1);
		waitForMarked(start(), "a.txt", 2);
	}

	private static void waitForTestCount(final SelectionTagPanel view, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getLbDocumentTests().getText().trim().equals("Testdocuments: " + count);
			}
		});
	}

	@Test
	public void ofSeveralSelectedRowsTheFirstIsShownAndCategorizedAndNoneCategorizesNothing() throws Exception {
		final SelectionTagPanel view = startWithTwoDocuments();
		// a drag over both rows, released on the second
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.getTableDocuments().setRowSelectionInterval(0, 1);
			}
		});
		Rectangle cell = view.getTableDocuments().getCellRect(1, 1, true);
		mouse(view.getTableDocuments(), MouseEvent.MOUSE_RELEASED, new Point(cell.x + 5, cell.y + 5));
		final JTextComponent text = text(view.getDocumentViewer());
		assertEquals("ref 17 and 18", text.getText());
		// The list is filled from that same document; its first entry is 17.
		assertEquals("17", view.getTagMatchList().getModel().getElementAt(0).getCategoryTagMatch().getTagMatch().getTagValue());

		final IXtagActions actions = new IXtagActions(view);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				actions.new CategorizeAction().actionPerformed(null);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Highlighter.Highlight[] highlights = text.getHighlighter().getHighlights();
				// Categorizing must leave two highlights and report two found tag matches for
				// a.txt.
				return highlights.length == 2 && view.getLbTMsFound().getText().trim().equals("TagMatches found: 2");
			}
		});

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// With no row selected, categorizing must do nothing; any exception would come
				// back from invokeAndWait and fail the test.
				view.getTableDocuments().clearSelection();
				actions.new CategorizeAction().actionPerformed(null);
			}
		});
	}

	@Test
	public void deletingAsksFirstAndRemovesTheSelectedDocumentsOnYes() throws Exception {
		final IXTagPersistorClient client = new IXTagPersistorClient();
		// Both documents are stored without tag matches; only the deletion matters here.
		storeDocument(client, "1_2", "a.txt", "1", false);
		storeDocument(client, "1_2", "b.txt", "2", false);
		final SelectionTagPanel view = start();
		clickRow(view.getTableDocuments(), "b.txt");
		Runnable delete = new Runnable() {
			public void run() {
				new IXtagActions(view).new DeleteDocumentsAction().actionPerformed(null);
			}
		};
		// The action asks for confirmation in a modal dialog, so each run goes through invokeLater
		// and is answered from this thread: first No, then Yes.
		SwingUtilities.invokeLater(delete);
		answerDialog("No");
		SwingUtilities.invokeLater(delete);
		answerDialog("Yes");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getTableDocuments().getRowCount() == 1;
			}
		});
		assertEquals("a.txt", view.getTableDocuments().getValueAt(0, 1).toString());
		// The deletion reaches the database too, not only the table.
		assertEquals(1, client.loadTagCategoryCollectionByIdentifierWOD("1_2").size());
	}
}
