/* Stand-in for the OCR service's interface: turns a scanned document into an OCRDocument. */
package de.zalronix.ocr.ocrservice.api;

import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.licensing.exception.LicensingException;

import java.io.IOException;

public interface OCRService {

	/**
	 * @param options not used by the stand-in
	 * @param profiles the first one is the tesseract language
	 */
	CDocument ocr(CDocument document, Object options, String[] profiles) throws LicensingException, IOException;
}
