/*
 * Stand-in for the document library's renderer: shows the text of the container's first document
 * read-only, paints highlighted spans in their colour and style, and reports a click as the span
 * of the clicked word (letters and digits).
 */
package de.zalronix.contex.impl.document;

import de.zalronix.contex.impl.document.base.HighlightTagMatch;
import de.zalronix.contex.impl.document.base.TextSelectionListener;
import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.contex.interfaces.document.CTextDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class DocumentContainerViewer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JTextArea textArea = new JTextArea();
	private final List<TextSelectionListener> listeners = new ArrayList<TextSelectionListener>();

	public DocumentContainerViewer(CDocumentContainer container) {
		super(new BorderLayout());
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		textArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TagMatch word = wordAt(textArea.viewToModel(e.getPoint()));
				if (word != null) {
					for (TextSelectionListener listener : new ArrayList<TextSelectionListener>(listeners)) {
						listener.textSelected(word);
					}
				}
			}
		});
		setDocument(container);
	}

	private TagMatch wordAt(int offset) {
		String text = textArea.getText();
		int begin = offset;
		while (begin > 0 && Character.isLetterOrDigit(text.charAt(begin - 1))) {
			begin--;
		}
		int end = offset;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		if (begin == end) {
			return null;
		}
		TagMatch word = new TagMatch(null, text.substring(begin, end));
		word.setStartInStream(begin);
		word.setEndInStream(end);
		return word;
	}

	public void setDocument(CDocumentContainer container) {
		clearHighlights();
		CDocument document = container == null || container.getDocuments().length == 0 ? null : container.getDocuments()[0];
		textArea.setText(document instanceof CTextDocument ? ((CTextDocument) document).getContentAsString() : "");
		textArea.setCaretPosition(0);
	}

	public void highlightTagMatches(List<HighlightTagMatch> matches, CDocument document) {
		for (HighlightTagMatch match : matches) {
			Highlighter.HighlightPainter painter = "box".equals(match.getStyle()) ? new BoxPainter(match.getColor())
					: new DefaultHighlighter.DefaultHighlightPainter(match.getColor());
			try {
				textArea.getHighlighter().addHighlight(match.getTagMatch().getStartInStream(),
						match.getTagMatch().getEndInStream(), painter);
			} catch (BadLocationException e) {
				// a span outside the shown text is not painted
			}
		}
	}

	public void clearHighlights() {
		textArea.getHighlighter().removeAllHighlights();
	}

	public void addTextSelectionListener(TextSelectionListener listener) {
		listeners.add(listener);
	}

	private static class BoxPainter implements Highlighter.HighlightPainter {
		private final Color color;

		BoxPainter(Color color) {
			this.color = color;
		}

		public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
			try {
				Rectangle box = c.modelToView(p0).union(c.modelToView(p1));
				g.setColor(color);
				g.drawRect(box.x, box.y, box.width, box.height - 1);
			} catch (BadLocationException e) {
				// nothing to paint
			}
		}
	}
}
