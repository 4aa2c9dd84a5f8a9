/*
 * Base class for the GUI tests. It gives each test a new in-memory database and closes every
 * window after each test. It also offers helpers that poll a condition on the event thread, count
 * controller notifications, answer modal dialogs, send mouse events, locate components in the
 * tree, and store documents with tag matches. All waits go through waitFor, so every helper shares
 * its 20-second limit and its polling on the event thread.
 */
package de.zalronix.ixtaggui;

import de.zalronix.contex.impl.document.CDocumentFactory;
import de.zalronix.contex.interfaces.extag.TagMatch;
import de.zalronix.essentials.ObservableObject;
import de.zalronix.ixtagapi.client.IXTagPersistorClient;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentDTO;
import de.zalronix.ixtaggui.controller.SelectionTagController;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

/**
 * Gives each test its own in-memory database, and helps to wait for worker threads and to answer
 * dialogs.
 */
public abstract class GuiTestSupport {

	@Before
	public void freshDatabase() {
		// A random database name per test keeps tests apart. DB_CLOSE_DELAY=-1 keeps the H2
		// in-memory database alive while the JVM runs, so a second IXtagMain in the same test,
		// standing for a restart, sees the stored data. The property only takes effect where it is
		// read after this method runs.
		System.setProperty("de.zalronix.contex.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
	}

	@After
	public void closeWindows() throws Exception {
		// All windows, including dialogs left open by a failed test, are disposed on the event
		// thread so they don't show up in the next test's searches.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}

	/** Waits until the condition holds, checked on the event thread between two of its tasks. */
	public static void waitFor(final Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds from the call; the condition is checked once more before each
		// deadline check, so it is always evaluated at least once.
		long end = System.currentTimeMillis() + 20000;
		// A one-element array serves as a cell that the runnable on the event thread can write and
		// this thread can then read.
		final boolean[] holds = new boolean[1];
		while (true) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						holds[0] = condition.call();
					} catch (Exception e) {
						// Checked exceptions from the condition cannot leave run(), so they are
						// wrapped. invokeAndWait then reports them to the caller in an
						// InvocationTargetException.
						throw new IllegalStateException(e);
					}
				}
			});
			if (holds[0]) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Polls every 50 ms, so worker threads and queued event tasks can make progress
			// between checks.
			Thread.sleep(50);
		}
	}

	/** Records the commands the controller sends to its observers. */
	public static class Recorder implements Observer {
		/**
		 * update is called from the controller's threads while await reads on the event thread, so
		 * a copy-on-write list is used and never needs a lock.
		 */
		private final List<Integer> commands = new CopyOnWriteArrayList<Integer>();

		public Recorder(SelectionTagController controller) {
			controller.addObserver(this);
		}

		/**
		 * Every argument is expected to be an ObservableObject; any other argument fails with a
		 * ClassCastException.
		 */
		public void update(Observable o, Object arg) {
			commands.add(((ObservableObject) arg).getCommand());
		}

		/** Waits until the command has been sent that many times in all. */
		public void await(final int command, final int times) throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The count includes every earlier notice, so waiting for the second export
					// means times = 2, not 1.
					return Collections.frequency(commands, command) >= times;
				}
			});
		}
	}

	/** Waits for a showing dialog with a button of that text and presses it; returns the dialog's text. */
	public static String answerDialog(final String buttonText) throws Exception {
		final AbstractButton[] found = new AbstractButton[1];
		final JDialog[] dialog = new JDialog[1];
		// The dialog is recorded even when it has no matching button, but the wait only ends when
		// a button is found, so at that point dialog[0] holds the dialog that has the button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						found[0] = findButton((JDialog) window, buttonText);
						dialog[0] = (JDialog) window;
						if (found[0] != null) {
							return true;
						}
					}
				}
				return false;
			}
		});
		// The text is read before the click, because the click can close and clear the dialog.
		final String text = texts(dialog[0].getContentPane());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				found[0].doClick();
			}
		});
		return text;
	}

	public static AbstractButton findButton(Container container, String text) {
		for (Component button : findAll(container, AbstractButton.class)) {
			// The comparison is exact and case-sensitive; the first match in tree order wins, and
			// null means none.
			if (text.equals(((AbstractButton) button).getText())) {
				return (AbstractButton) button;
			}
		}
		return null;
	}

	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		// Only labels and text components count; their texts are joined in tree order, each
		// followed by a newline.
		for (Component component : findAll(container, Component.class)) {
			if (component instanceof javax.swing.JLabel) {
				text.append(((javax.swing.JLabel) component).getText()).append('\n');
			} else if (component instanceof JTextComponent) {
				text.append(((JTextComponent) component).getText()).append('\n');
			}
		}
		return text.toString();
	}

	public static void mouse(final Component component, final int id, final Point point) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A synthetic left-button event with one click and no modifiers, dispatched on the
				// event thread straight to the component, so the frame does not have to be in
				// front.
				component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, point.x, point.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Selects the row with that title and clicks it, as the user does. */
	public static void clickRow(final JTable table, String title) throws Exception {
		for (int row = 0; row < table.getRowCount(); row++) {
			// The title is looked up in column 1 of the table's view rows, so this also works when
			// the table is sorted.
			if (title.equals(table.getValueAt(row, 1).toString())) {
				table.setRowSelectionInterval(row, row);
				Rectangle cell = table.getCellRect(row, 1, true);
				// Only the release is sent, at 5 px inside the cell; a missing title fails with
				// the title as the message.
				mouse(table, MouseEvent.MOUSE_RELEASED, new Point(cell.x + 5, cell.y + 5));
				return;
			}
		}
		throw new AssertionError(title);
	}

	public static JTextComponent text(Container container) {
		// The first text component in tree order; get(0) throws if the container has none.
		return (JTextComponent) findAll(container, JTextComponent.class).get(0);
	}

	/** The components of that type below the container, in order. */
	public static List<Component> findAll(Container container, Class<?> type) {
		List<Component> found = new ArrayList<Component>();
		for (Component component : container.getComponents()) {
			// The check comes before the descent, so a matching container is listed before its own
			// matching children.
			if (type.isInstance(component)) {
				found.add(component);
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}

	/** Stores a text document for the identifier, with a tag match for each given span and mark. */
	public static Long storeDocument(IXTagPersistorClient client, String identifier, String title, String text,
			boolean test, Object... spansAndMarks) {
		IXTDocumentCollectionDTO dto = new IXTDocumentCollectionDTO();
		dto.setDocument(new IXTDocumentDTO(CDocumentFactory.createStringDocument("file:/docs/" + title, title, text)));
		dto.setIdentifier(identifier);
		dto.setTest(test);
		// The varargs come in triples of start, end and mark. For "ref 17 and 18" the triple 4, 6,
		// true stores the match "17" with category "true"; a length that is not a multiple of
		// three fails with an index error.
		for (int i = 0; i < spansAndMarks.length; i += 3) {
			int start = (Integer) spansAndMarks[i];
			int end = (Integer) spansAndMarks[i + 1];
			TagMatch match = new TagMatch(identifier, text.substring(start, end));
			match.setStartInStream(start);
			match.setEndInStream(end);
			// The mark is stored as its string, which is why the tests compare categories with
			// "true".
			dto.getTagMatches().add(new CategoryTagMatchDTO(String.valueOf(spansAndMarks[i + 2]), match));
		}
		return client.save(dto);
	}
}
