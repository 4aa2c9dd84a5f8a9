/*
 * Stand-in for the OCR service: runs Debian's tesseract on the file (PDF pages are rendered with
 * pdftoppm first); the profile is the tesseract language.
 */
package de.zalronix.ocr.ocrservice;

import de.zalronix.contex.impl.document.image.ocr.OCRDocument;
import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.ocr.ocrservice.api.OCRService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class TesseractOCRService implements OCRService {

	public CDocument ocr(CDocument document, Object options, String[] profiles) throws IOException {
		File file = new File(URI.create(document.getUri()));
		String language = profiles[0];
		StringBuilder text = new StringBuilder();
		if (file.getName().toLowerCase().endsWith(".pdf")) {
			File dir = Files.createTempDirectory("ocr").toFile();
			run("pdftoppm", "-r", "300", "-png", file.getPath(), new File(dir, "page").getPath());
			File[] pages = dir.listFiles();
			Arrays.sort(pages);
			for (File page : pages) {
				text.append(run("tesseract", page.getPath(), "stdout", "-l", language));
				page.delete();
			}
			dir.delete();
		} else {
			text.append(run("tesseract", file.getPath(), "stdout", "-l", language));
		}
		return new OCRDocument(document.getUri(), document.getTitle(), text.toString());
	}

	/**
	 * Runs a command and returns what it printed; a failing command throws with its error output.
	 */
	static String run(String... command) throws IOException {
		File errors = File.createTempFile("ocr", ".err");
		try {
			Process process = new ProcessBuilder(command).redirectError(errors).start();
			String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				throw new IOException(command[0] + " failed: " + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8));
			}
			return output;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		} finally {
			errors.delete();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
