/* Stand-in for the OCR profile dialog: the user picks one of the languages tesseract lists. */
package de.zalronix.contexocr.view;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import de.zalronix.tools.view.Dialogs;

public class OCRProfileChooser {

	/**
	 * @return the chosen language, or null when the user cancels
	 */
	public static String chooseProfile() {
		List<String> languages = new ArrayList<String>();
		try {
			Process process = new ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// the first line is a heading such as: List of available languages in "..." (2):
				if (!line.trim().isEmpty() && !line.contains(" ")) {
					languages.add(line.trim());
				}
			}
			process.waitFor();
		} catch (Exception e) {
			Dialogs.showException(e);
			return null;
		}
		if (languages.isEmpty()) {
			Dialogs.showError("tesseract lists no OCR language");
			return null;
		}
		Object[] values = languages.toArray();
		return (String) JOptionPane.showInputDialog(null, "OCR language:", "OCR profile",
				JOptionPane.QUESTION_MESSAGE, null, values, values[0]);
	}
}
