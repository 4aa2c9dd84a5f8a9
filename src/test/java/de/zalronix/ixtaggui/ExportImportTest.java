/*
 * Checks the XStream export of documents and their import into another identifier. Documents are
 * stored through the persistor client, exported by a controller, and read back with XStream to
 * compare titles, content, marks and test flags. Menu actions run on the event thread while a poll
 * answers their modal file chooser. A Recorder counts PROGRESS_DONE notifications, which mark the
 * end of each export or import. Imports are checked through the controller's model list and the
 * stored collections.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;

import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.ixtaggui.view.IXtagActions;
import de.zalronix.ixtaggui.view.SelectionTagPanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportImportTest extends GuiTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Three documents of 1_2, one of them a test document, exported to a file. */
	private File exportAll() throws Exception {
		IXTagPersistorClient client = new IXTagPersistorClient();
		// Only b.txt is a test document; a.txt keeps 17 marked and 18 unmarked.
		storeDocument(client, "1_2", "a.txt", "ref 17 and 18", false, 4, 6, true, 11, 13, false);
		storeDocument(client, "1_2", "b.txt", "no 5", true, 3, 4, true);
		storeDocument(client, "1_2", "c.txt", "c 9", false, 2, 3, false);
		SelectionTagController controller = new IXtagMain("1_2").getController();
		File file = new File(folder.getRoot(), "export.xml");
		Recorder recorder = new Recorder(controller);
		controller.export(controller.getModelList(), file);
		// The export runs off the caller's thread, so the file is complete only after the first
		// PROGRESS_DONE.
		recorder.await(SelectionTagController.PROGRESS_DONE, 1);
		return file;
	}

	@SuppressWarnings("unchecked")
	private static List<IXTDocumentCollectionDTO> read(File file) {
		XStream xstream = new XStream();
		// XStream only accepts types from the de.zalronix packages here; other types in the file
		// are refused.
		xstream.allowTypesByWildcard(new String[] { "de.zalronix.**" });
		return (List<IXTDocumentCollectionDTO>) xstream.fromXML(file);
	}

	@Test
	public void exportWritesTheDocumentsWithTheirMarks() throws Exception {
		List<IXTDocumentCollectionDTO> dtos = read(exportAll());
		assertEquals(3, dtos.size());
		// The list comes back in the order of the model list: a.txt, b.txt, c.txt.
		IXTDocumentCollectionDTO a = dtos.get(0);
		assertEquals("a.txt", a.getDocumentTitle());
		assertEquals("ref 17 and 18", ((CTextDocument) a.getDocument().getDocument()).getContentAsString());
		assertEquals("true", a.getTagMatches().get(0).getCategory());
		assertTrue(dtos.get(1).getTest());
	}

	/** Runs the action as its menu entry does and answers the file chooser with the file. */
	private static void runWithFile(final AbstractAction action, final File file) throws Exception {
		// The action opens a modal file chooser, so it is started with invokeLater; invokeAndWait
		// would block until the chooser closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
		// The poll reaches the event thread while the chooser's modal loop runs. It picks the
		// chooser out of the showing dialogs, sets the file and approves it, which closes the
		// chooser and lets the action go on.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						List<Component> choosers = findAll((JDialog) window, JFileChooser.class);
						if (!choosers.isEmpty()) {
							JFileChooser chooser = (JFileChooser) choosers.get(0);
							chooser.setSelectedFile(file);
							chooser.approveSelection();
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	private static String titles(File file) {
		StringBuilder titles = new StringBuilder();
		for (IXTDocumentCollectionDTO dto : read(file)) {
			titles.append(dto.getDocumentTitle()).append(' ');
		}
		return titles.toString().trim();
	}

	@Test
	public void fixedEntriesKeepTheirModeAndExportTheSelectionOfTheirClick() throws Exception {
		IXTagPersistorClient client = new IXTagPersistorClient();
		storeDocument(client, "1_2", "a.txt", "ref 17", false, 4, 6, true);
		storeDocument(client, "1_2", "b.txt", "x 5", false, 2, 3, false);
		SelectionTagController controller = new IXtagMain("1_2").getController();
		final SelectionTagPanel view = controller.getViewComponent();
		Recorder recorder = new Recorder(controller);
		// One action object in SELECTED mode is reused for both exports. Each run must export the
		// row selected at its own click, not the selection from its first use.
		IXtagActions.ExportAction selected = new IXtagActions(view).new ExportAction(IXtagActions.ExportAction.SELECTED);
		File[] files = { new File(folder.getRoot(), "b.xml"), new File(folder.getRoot(), "a.xml") };
		for (int i = 0; i < 2; i++) {
			// i = 0 selects row 1 (b.txt) and writes b.xml; i = 1 selects row 0 (a.txt) and writes
			// a.xml.
			final int row = 1 - i;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					view.getTableDocuments().setRowSelectionInterval(row, row);
				}
			});
			runWithFile(selected, files[i]);
			// The counts add up across runs, so the second export is done at the second
			// PROGRESS_DONE.
			recorder.await(SelectionTagController.PROGRESS_DONE, i + 1);
		}
		assertEquals("b.txt", titles(files[0]));
		assertEquals("a.txt", titles(files[1]));

		SelectionTagController other = new IXtagMain("1_3").getController();
		Recorder imports = new Recorder(other);
		// The same AS_TEST import action is reused for both files, and each imported document must
		// come in as a test document.
		IXtagActions.ImportAction asTest = new IXtagActions(other.getViewComponent()).new ImportAction(IXtagActions.ImportAction.AS_TEST);
		for (int i = 0; i < 2; i++) {
			runWithFile(asTest, files[i]);
			imports.await(SelectionTagController.PROGRESS_DONE, i + 1);
		}
		assertEquals(2, other.getModelList().size());
		for (TagMatchDocumentModel model : other.getModelList()) {
			assertTrue(model.getCatDocument().getTest());
		}
	}

	@Test
	public void importAsTestAddsCopiesWithNewIdsAndSkipsDoubletsAndBadFiles() throws Exception {
		File file = exportAll();
		// The ids of the source documents are collected so the imports can be shown to get new
		// ones.
		List<Long> ids = new ArrayList<Long>();
		for (TagCategoryCollectionDTO dto : new IXTagPersistorClient().loadTagCategoryCollectionByIdentifierWOD("1_2")) {
			ids.add(dto.getId());
		}
		SelectionTagController controller = new IXtagMain("1_3").getController();
		Recorder recorder = new Recorder(controller);
		// With mode 2 all three imports come in as test documents under 1_3, with new ids.
		controller.importDocs(file, 2);
		recorder.await(SelectionTagController.PROGRESS_DONE, 1);
		List<TagMatchDocumentModel> models = controller.getModelList();
		assertEquals(3, models.size());
		for (TagMatchDocumentModel model : models) {
			assertTrue(model.getCatDocument().getTest());
			assertFalse(ids.contains(model.getCatDocument().getId()));
			assertEquals("1_3", model.getCatDocument().getIdentifier());
		}
		// A freshly started window for 1_3 reads the imports back from the database with the marks
		// they were exported with.
		assertEquals("true", new IXtagMain("1_3").getController().getModelList().get(0).getCatDocument().getTagMatches().get(0).getCategory());
		// The source identifier still holds its three documents after the import.
		assertEquals(3, new IXTagPersistorClient().loadTagCategoryCollectionByIdentifierWOD("1_2").size());

		controller.importDocs(file, 1);
		// Importing the same file again brings up a dialog about the doublets. After Yes the
		// import finishes, and the final count shows the doublets were not added.
		answerDialog("Yes");
		recorder.await(SelectionTagController.PROGRESS_DONE, 2);

		File other = folder.newFile("other.xml");
		// The file holds a type outside the allowed packages, so reading it fails; the failure is
		// reported in a dialog that is answered with OK.
		Files.write(other.toPath(), "<list><java.lang.ProcessBuilder/></list>".getBytes(StandardCharsets.UTF_8));
		controller.importDocs(other, 1);
		answerDialog("OK");
		// Neither the repeated import nor the unreadable file changed the three documents of 1_3.
		assertEquals(3, new IXTagPersistorClient().loadTagCategoryCollectionByIdentifierWOD("1_3").size());
	}
}
