/* Stand-in for the OCR library's result: the text recognised in a scanned document. */
package de.zalronix.contex.impl.document.image.ocr;

import de.zalronix.contex.impl.document.StringDocument;

public class OCRDocument extends StringDocument {

	public OCRDocument(String uri, String title, String text) {
		super(uri, title, text);
	}
}
