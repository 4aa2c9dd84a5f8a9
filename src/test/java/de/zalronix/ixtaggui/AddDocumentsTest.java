/*
 * Checks how files reach the document list and how tag matches are recreated. Each test drives its
 * own IXtagMain and waits on the event thread until the table rows read as expected. Plain text
 * and mail files are listed with the provider's match counts. Images go through one language
 * dialog, where Cancel adds nothing. A document added again is named in a doublet dialog.
 * Recreating matches keeps the marks of spans that the provider still finds.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtaggui.controller.SelectionTagController;
import de.zalronix.ixtaggui.model.TagMatchDocumentModel;
import de.zalronix.ixtaggui.view.SelectionTagPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AddDocumentsTest extends GuiTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The file is written as UTF-8 into the per-test temporary folder, so no test sees another's
	 * files.
	 */
	private File file(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The rows as "title matches marked", sorted by title. */
	private static String rows(SelectionTagPanel view) {
		// Column 1 is the title, 3 the number of tag matches and 4 the number of marked ones, so a
		// row reads like "a.txt 2 0;".
		TableModel table = view.getTableDocuments().getModel();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			rows.append(table.getValueAt(i, 1)).append(' ').append(table.getValueAt(i, 3)).append(' ')
					.append(table.getValueAt(i, 4)).append(';');
		}
		return rows.toString();
	}

	private static void waitForRows(final SelectionTagPanel view, final String expected) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(view).equals(expected);
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, rows(view));
		}
	}

	@Test
	public void textAndMailFilesAreListedWithTheProvidersTagMatches() throws Exception {
		SelectionTagController controller = new IXtagMain("1_2").getController();
		controller.addDocuments(new File[] { file("b.txt", "Order 55 of 2024-07\nref X9"),
				file("a.txt", "Invoice A17 total 300 EUR"),
				file("c.eml", "From: a@example.org\nSubject: Invoice R2D2\nContent-Type: text/plain\n\nPlease pay 4711 by Friday.\n") });
		// The counts come from the pattern provider; the mail file is listed under its file name
		// like the text files.
		waitForRows(controller.getViewComponent(), "a.txt 2 0;b.txt 4 0;c.eml 2 0;");
	}

	@Test
	public void scansAskOnceForALanguageAndCancellingSkipsThem() throws Exception {
		// The image holds printed text, which the last assertion expects to find in the document's
		// content.
		BufferedImage image = new BufferedImage(900, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 900, 120);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
		g.drawString("Invoice 4711 total 300", 20, 80);
		File first = folder.newFile("scan1.png");
		File second = folder.newFile("scan2.png");
		ImageIO.write(image, "png", first);
		ImageIO.write(image, "png", second);

		SelectionTagController controller = new IXtagMain("1_2").getController();
		final List<Object> added = new ArrayList<Object>();
		controller.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				// This counts every DOCUMENTS_ADDED notification, including the one sent when the
				// dialog is cancelled and nothing is added.
				if (((de.zalronix.essentials.ObservableObject) arg).getCommand() == SelectionTagController.DOCUMENTS_ADDED) {
					added.add(arg);
				}
			}
		});
		controller.addDocuments(new File[] { first });
		answerDialog("Cancel");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return added.size() == 1;
			}
		});
		// The notification arrived, but Cancel skipped the scan, so the list stays empty.
		assertEquals(0, controller.getModelList().size());

		controller.addDocuments(new File[] { first, second });
		// Only one dialog is answered for two scans, so the language is asked once per call, and
		// both rows then show up.
		answerDialog("OK");
		waitForRows(controller.getViewComponent(), "scan1.png 2 0;scan2.png 2 0;");
		TagMatchDocumentModel model = controller.getModelList().get(0);
		assertTrue(((CTextDocument) model.getDocument()).getContentAsString().contains("Invoice 4711 total 300"));
	}

	@Test
	public void aDocumentAddedAgainIsNamedAsDoubletAndOnlyYesAddsTheNewOnes() throws Exception {
		SelectionTagController controller = new IXtagMain("1_2").getController();
		File a = file("a.txt", "A1");
		File b = file("b.txt", "B1 B2");
		controller.addDocuments(new File[] { a });
		waitForRows(controller.getViewComponent(), "a.txt 1 0;");

		controller.addDocuments(new File[] { a, b });
		// The dialog that follows "No" names the already listed document by its URI; No adds
		// nothing, not even b.txt.
		assertTrue(answerDialog("No").contains(a.toURI().toString()));
		controller.addDocuments(new File[] { a, b });
		answerDialog("Yes");
		// After Yes only b.txt is new, and a.txt still appears once.
		waitForRows(controller.getViewComponent(), "a.txt 1 0;b.txt 2 0;");
	}

	@Test
	public void recreatingTagMatchesKeepsTheMarksWhoseSpanIsFoundAgain() throws Exception {
		IXTagPersistorClient client = new IXTagPersistorClient();
		// "ref" is no longer found by the provider, 17 is found again and stays marked
		storeDocument(client, "1_2", "a.txt", "ref 17 and 18", false, 0, 3, true, 4, 6, true, 11, 13, false);
		SelectionTagController controller = new IXtagMain("1_2").getController();
		waitForRows(controller.getViewComponent(), "a.txt 3 2;");
		controller.createTagMatches(controller.getModelList());
		waitForRows(controller.getViewComponent(), "a.txt 2 1;");
		// The first remaining match is 17, whose "true" mark survives.
		assertEquals("true", controller.getModelList().get(0).getCatDocument().getTagMatches().get(0).getCategory());
	}
}
