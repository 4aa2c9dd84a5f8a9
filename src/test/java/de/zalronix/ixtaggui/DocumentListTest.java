/*
 * Checks that documents stored for one identifier are listed in title order, with their test flag
 * and counts, by each freshly started window. Only documents of the window's own identifier are
 * listed.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;

import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtaggui.view.SelectionTagPanel;

import java.util.concurrent.Callable;

import javax.swing.table.TableModel;

import org.junit.Test;

public class DocumentListTest extends GuiTestSupport {

	@Test
	public void documentsSavedForAnIdentifierAreListedSortedByTitleAgainAfterARestart() throws Exception {
		IXTagPersistorClient client = new IXTagPersistorClient();
		// b.txt is stored first but must appear in the second row, so the order comes from the
		// title and not from the insertion.
		storeDocument(client, "1_2", "b.txt", "ref 17 and 18", true, 4, 6, true, 11, 13, false);
		storeDocument(client, "1_2", "a.txt", "no 5", false, 3, 4, false);
		storeDocument(client, "1_3", "other.txt", "x 1", false);

		// Two runs, each with a new IXtagMain on the same database, stand for a restart.
		for (int start = 0; start < 2; start++) {
			final SelectionTagPanel view = new IXtagMain("1_2").getController().getViewComponent();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return view.getTableDocuments().getRowCount() == 2;
				}
			});
			TableModel table = view.getTableDocuments().getModel();
			assertEquals("a.txt", table.getValueAt(0, 1).toString());
			assertEquals("b.txt", table.getValueAt(1, 1).toString());
			// Column 2 shows the test flag; b.txt has 2 matches (17 and 18), of which only 17 is
			// marked.
			assertEquals(Boolean.TRUE, table.getValueAt(1, 2));
			assertEquals(2, table.getValueAt(1, 3));
			assertEquals(1, table.getValueAt(1, 4));
			assertEquals("Testdocuments: 1", view.getLbDocumentTests().getText().trim());
		}
		// Only other.txt belongs to 1_3, so the documents of 1_2 are not shared with it.
		assertEquals(1, new IXtagMain("1_3").getController().getModelList().size());
	}
}
