/*
 * Checks training and categorizing end to end for the identifier "1_2": each test stores documents
 * through one client, starts a training directly or through a toolbar action, then checks the
 * stored match types or the Swing window. The tests change components through SwingUtilities on
 * the event dispatch thread. They use waitFor to poll for results that may appear only after the
 * triggering call returns. trainingDocuments gives every test the same training text, and showMain
 * opens the main window once two documents are listed.
 */
package de.zalronix.ixtaggui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;
import de.zalronix.ixtaggui.view.IXtagActions;
import de.zalronix.ixtaggui.view.IXtagMonitoringPanel;
import de.zalronix.ixtaggui.view.SelectionTagPanel;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class TrainingTest extends GuiTestSupport {

	/**
	 * Training: "invoice" precedes two matches marked true, "order" and "ref" one that is not,
	 * "total" one of each.
	 */
	private static IXTagPersistorClient trainingDocuments() {
		IXTagPersistorClient client = new IXTagPersistorClient();
		// Each group of three after the flag is a start offset, an end offset and whether the
		// match is true: 8, 11 spans "100" right after "invoice", 18, 21 spans "200" after
		// "order", and so on up to 58, 61 for the last "600".
		storeDocument(client, "1_2", "train.txt", "invoice 100 order 200 invoice 300 ref 400 total 500 total 600", false,
				8, 11, true, 18, 21, false, 30, 33, true, 38, 41, false, 48, 51, true, 58, 61, false);
		return client;
	}

	private static Map<String, Integer> typesOfMatch(IXTagPersistorClient client) {
		Map<String, Integer> types = new HashMap<String, Integer>();
		for (TagCategoryCollectionDTO dto : client.loadTagCategoryCollectionByIdentifierWOD("1_2")) {
			types.put(dto.getDocumentTitle(), dto.getTypeofmatch());
		}
		return types;
	}

	@Test
	public void theMatchTypeOfEachTestDocumentFollowsTheCountsOfTheTrainingDocuments() throws Exception {
		IXTagPersistorClient client = trainingDocuments();
		// Test documents use the same offsets: in "order 7 ref 8" the spans 6, 7 and 12, 13 cover
		// "7" and "8", whose preceding words precede only false matches in training.
		storeDocument(client, "1_2", "none.txt", "order 7 ref 8", true, 6, 7, true, 12, 13, false);
		// only.txt and best.txt differ only in the word before the second number, "order" or
		// "total"; best.txt and wrong.txt differ only in which of their two spans is flagged true.
		storeDocument(client, "1_2", "only.txt", "invoice 11 order 12", true, 8, 10, true, 17, 19, false);
		storeDocument(client, "1_2", "best.txt", "invoice 21 total 22", true, 8, 10, true, 17, 19, false);
		storeDocument(client, "1_2", "wrong.txt", "invoice 31 total 32", true, 8, 10, false, 17, 19, true);
		// a tag match without its span makes the detection of this document fail
		IXTDocumentCollectionDTO broken = client.loadById(storeDocument(client, "1_2", "broken.txt", "x", true));
		broken.getTagMatches().add(new CategoryTagMatchDTO("true", null));
		client.save(broken);

		client.startTraining("1_2");
		Map<String, Integer> types = typesOfMatch(client);
		assertEquals(Integer.valueOf(0), types.get("none.txt"));
		assertEquals(Integer.valueOf(2), types.get("only.txt"));
		assertEquals(Integer.valueOf(1), types.get("best.txt"));
		assertEquals(Integer.valueOf(-2), types.get("wrong.txt"));
		assertEquals(Integer.valueOf(-1), types.get("broken.txt"));
		assertEquals(Integer.valueOf(0), types.get("train.txt"));
	}

	@Test
	public void trainingAsksFirstReportsItsEndAndShowsTheMatchTypes() throws Exception {
		IXTagPersistorClient client = trainingDocuments();
		storeDocument(client, "1_2", "only.txt", "invoice 11 order 12", true, 8, 10, true, 17, 19, false);
		final SelectionTagPanel view = new IXtagMain("1_2").getController().getViewComponent();
		final IXtagActions.TrainAction train = new IXtagActions(view).new TrainAction();
		// invokeLater keeps the test thread free to answer the confirmation dialog with
		// answerDialog; invokeAndWait would block until that dialog closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				train.actionPerformed(null);
			}
		});
		answerDialog("Yes");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// get(4) relies on the order in which findAll returns the tool bar's labels; the
				// wait ends only when the action is enabled and that label reports the end.
				return train.isEnabled() && "Training done!".equals(((JLabel) findAll(view.getToolBarInfo(), JLabel.class).get(4)).getText());
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 2 is the type the first test expects for only.txt, the one document stored here
				// beside train.txt.
				return view.getController().getModelList().get(0).getCatDocument().getTypeofmatch() == 2;
			}
		});
	}

	private static IXtagMain showMain() throws Exception {
		final IXtagMain main = new IXtagMain("1_2");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main.getFrame().setVisible(true);
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every caller stores train.txt and one more document, so two rows mean the table
				// lists both.
				return main.getFrame().isShowing() && main.getController().getViewComponent().getTableDocuments().getRowCount() == 2;
			}
		});
		return main;
	}

	@Test
	public void categorizingShowsTheRankedMatchesAndTheInfoOfAClickedOne() throws Exception {
		IXTagPersistorClient client = trainingDocuments();
		storeDocument(client, "1_2", "best.txt", "invoice 21 total 22", true, 8, 10, true, 17, 19, false);
		client.startTraining("1_2");
		final SelectionTagPanel view = showMain().getController().getViewComponent();
		clickRow(view.getTableDocuments(), "best.txt");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new IXtagActions(view).new CategorizeAction().actionPerformed(null);
			}
		});
		final JTextComponent text = text(view.getDocumentViewer());
		// the categorized matches are painted last
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Highlighter.Highlight[] highlights = text.getHighlighter().getHighlights();
				// Requiring two highlights with different painter classes keeps the wait going
				// while only one kind of span has been painted.
				return view.getLbFoundCorrectTM().getText().contains("Found correct match!") && highlights.length == 2
						&& highlights[0].getPainter().getClass() != highlights[1].getPainter().getClass();
			}
		});
		assertEquals("TagMatches found: 2", view.getLbTMsFound().getText().trim());

		// a real click, as the info dialog opens at the mouse position
		Rectangle word = text.modelToView(9);
		Point screen = text.getLocationOnScreen();
		// new Robot() throws in a headless environment, so this test needs a display.
		Robot robot = new Robot();
		// Offset 9 is the "1" of "21", which spans 8 to 10; aiming one pixel right of its left
		// edge at half its height keeps the click inside that word, and adding the text's screen
		// location gives the screen coordinates Robot needs.
		robot.mouseMove(screen.x + word.x + 1, screen.y + word.y + word.height / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getInfoDialog().isVisible();
			}
		});
		// "invoice" precedes two matches in train.txt, hence "2 times".
		assertTrue(view.getTextAreaInfo().getText().startsWith("1.0\n\nprevious word \"invoice\": 2 times"));
	}

	@Test
	public void theMonitoringTabShowsTheProgressAndTheLogOfEachTraining() throws Exception {
		final IXTagPersistorClient client = trainingDocuments();
		storeDocument(client, "1_2", "only.txt", "invoice 11 order 12", true, 8, 10, true, 17, 19, false);
		client.startTraining("1_2");
		final JFrame frame = showMain().getFrame();
		final Container monitor = (Container) findAll(frame.getContentPane(), IXtagMonitoringPanel.class).get(0);
		// The monitoring panel sits in a tab of a JTabbedPane; selecting it shows its progress bar
		// and log.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((javax.swing.JTabbedPane) monitor.getParent()).setSelectedComponent(monitor);
			}
		});
		final JProgressBar bar = (JProgressBar) findAll(monitor, JProgressBar.class).get(0);
		final JTextArea log = (JTextArea) findAll(monitor, JTextArea.class).get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getValue() == bar.getMaximum() && "Training done".equals(bar.getString())
						&& log.getText().contains("Training of 1_2 done");
			}
		});
		// 2 matches the two stored documents, train.txt and only.txt, as the "started with 2
		// documents" line also says.
		assertEquals(2, bar.getMaximum());
		assertTrue(log.getText().contains("Training of 1_2 started with 2 documents"));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				findButton(monitor, "Clear").doClick();
			}
		});
		assertEquals("", log.getText());
		// Clear empties only the shown log; this second training must still append its own started
		// and done lines, the first beginning with "[".
		client.startTraining("1_2");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return log.getText().startsWith("[") && log.getText().contains("Training of 1_2 started")
						&& log.getText().contains("Training of 1_2 done");
			}
		});
	}
}
