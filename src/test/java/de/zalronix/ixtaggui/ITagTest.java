/*
 * Checks the import of ITag documents and the committed training settings. Each test builds a
 * namespace folder with a label file, texts and tag files, and points the system property for the
 * ITag root at it. Documents are then synchronized through the controller, or through the settings
 * panel's Commit, and the stored documents are compared as compact text. Dialogs raised on the
 * event thread are answered by the helpers of the base class.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;

import de.zalronix.ixtagapi.IXTagPersistorService;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTSettingsDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.SelectionTagMatchModel;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.ixtaggui.view.ITagImportPanel;
import de.zalronix.ixtaggui.view.IXtagActions;
import de.zalronix.ixtaggui.view.IXtagTrainingSettingsPanel;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITagTest extends GuiTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File namespace;

	private void write(String name, String content) throws Exception {
		Files.write(new File(namespace, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Master 1, namespace "invoices" with two labels and three training documents. */
	@Before
	public void itagFolder() throws Exception {
		namespace = new File(folder.getRoot(), "1/invoices");
		namespace.mkdirs();
		System.setProperty("de.zalronix.itag.root", folder.getRoot().getPath());
		write("labels.properties", "2=Total\n1=Invoice number\n");
		write("d1.txt", "Invoice 4711 total 300");
		write("d1.tags", "1 8 12\n2 19 22\n");
		write("d2.txt", "Invoice R2D2 total 55");
		write("d2.tags", "1 8 12\n2 19 21\n");
		write("d3.txt", "Bill 99 sum 12");
		write("d3.tags", "1 5 7\n");
	}

	/** Each document as "title[ test]: match+ match-" for marked and unmarked matches, by title. */
	private static String documents(IXTagPersistorService service) {
		List<TagCategoryCollectionDTO> dtos = service.loadTagCategoryCollectionByIdentifierWOD("1_2");
		// The DTOs are sorted with their own ordering, so the text does not depend on the load
		// order.
		Collections.sort(dtos);
		StringBuilder text = new StringBuilder();
		for (TagCategoryCollectionDTO dto : dtos) {
			text.append(dto.getDocumentTitle()).append(dto.getTest() ? " test:" : ":");
			for (CategoryTagMatchDTO match : dto.getTagMatches()) {
				// Each match prints as its value followed by + when its category is "true" and -
				// otherwise.
				text.append(' ').append(match.getTagMatch().getTagValue()).append("true".equals(match.getCategory()) ? '+' : '-');
			}
			text.append("; ");
		}
		return text.toString();
	}

	private static void waitForDocuments(final IXTagPersistorService service, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return documents(service).equals(expected);
			}
		});
	}

	@Test
	public void importMarksTheLabelsTagsTakesTheModeAndKeepsUserMarksUnlessOverridden() throws Exception {
		final SelectionTagController controller = new IXtagMain("1_2").getController();
		ITagImportPanel panel = new ITagImportPanel("1");
		assertEquals("invoices", panel.getNamespace());
		assertEquals("Invoice number", panel.getLabel());
		// train is preselected, and that is the mode the import takes when OK is pressed at once
		assertEquals(IXtagActions.ImportITagDocumentsAction.AS_TRAIN, panel.getMode());

		controller.synchronizeITagDocs(2, "invoices", "Invoice number", false);
		// Mode 2 stores the three documents as test documents. The spans of the chosen label come
		// in marked, and the other label's spans come in unmarked.
		waitForDocuments(controller.getService(), "d1.txt test: 4711+ 300-; d2.txt test: R2D2+ 55-; d3.txt test: 99+ 12-; ");

		// This call raises a modal dialog, so it runs on the event thread while the test thread
		// answers it with No.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				controller.synchronizeITagDocs(3, "invoices", "Invoice number", false);
			}
		});
		answerDialog("No");

		// the user unmarks 4711, then ITag tags 300 with the label too
		TagMatchDocumentModel d1 = controller.getModelList().get(0);
		SelectionTagMatchModel match = d1.getTagMatches().get(0);
		match.setSelected(false);
		controller.saveTagMatch(match);
		// The second line now carries the same label as the first, so 300 is tagged with the
		// imported label too.
		write("d1.tags", "1 8 12\n1 19 22\n");
		// The modification time is moved past that of the write, and the following synchronization
		// picks up the changed tags.
		new File(namespace, "d1.tags").setLastModified(System.currentTimeMillis() + 5000);
		controller.synchronizeITagDocs(3, "invoices", "Invoice number", false);
		// Without override the user's unmark of 4711 is kept, while 300, newly tagged, is marked.
		waitForDocuments(controller.getService(), "d1.txt test: 4711- 300+; d2.txt test: R2D2+ 55-; d3.txt test: 99+ 12-; ");

		new File(namespace, "d1.tags").setLastModified(System.currentTimeMillis() + 10000);
		// The file is touched later again, and with the override flag 4711 is marked once more
		// despite the user's unmark.
		controller.synchronizeITagDocs(3, "invoices", "Invoice number", true);
		waitForDocuments(controller.getService(), "d1.txt test: 4711+ 300+; d2.txt test: R2D2+ 55-; d3.txt test: 99+ 12-; ");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void committedSettingsAreKeptAndBoostingSynchronizes() throws Exception {
		final IXtagMain main = new IXtagMain("1_2");
		final IXtagTrainingSettingsPanel settings = (IXtagTrainingSettingsPanel) findAll(main.getFrame().getContentPane(),
				IXtagTrainingSettingsPanel.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The combo boxes are taken in tree order: train type, then ITag namespace, then
				// ITag label.
				List<Component> combos = findAll(settings, JComboBox.class);
				((JComboBox<Object>) combos.get(0)).setSelectedItem(IXTSettingsDTO.TrainSettings.expert);
				findButton(settings, "Detect DSFD").doClick();
				((JFormattedTextField) findAll(settings, JFormattedTextField.class).get(0)).setText("7");
				findButton(settings, "Boost with ITag").doClick();
				((JComboBox<Object>) combos.get(1)).setSelectedItem("invoices");
				((JComboBox<Object>) combos.get(2)).setSelectedItem("Total");
			}
		});
		// Commit raises modal dialogs, so it is clicked through invokeLater and then answered with
		// Yes and OK in that order.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				findButton(settings, "Commit").doClick();
			}
		});
		answerDialog("Yes");
		answerDialog("OK");
		// With boosting on label Total, the documents are stored as training documents: 300 and 55
		// are marked, and d3, which has no Total span, keeps both matches unmarked.
		waitForDocuments(main.getController().getService(), "d1.txt: 4711- 300+; d2.txt: R2D2- 55+; d3.txt: 99- 12-; ");

		// A fresh window loads the settings from the database, so these values show the commit was
		// persisted.
		IXTSettingsDTO stored = new IXtagMain("1_2").getController().loadSettings("1_2");
		assertEquals(IXTSettingsDTO.TrainSettings.expert, stored.getTrainType());
		assertEquals(true, stored.isDsfddetection());
		assertEquals(7, stored.getFalseRate());
		assertEquals("invoices", stored.getItagns());
		assertEquals("Total", stored.getItaglabel());
		assertEquals(true, stored.isItagused());
	}
}
