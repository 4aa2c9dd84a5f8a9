/*
 * Stand-in for the document library's factory: .txt files become text documents, .eml files are
 * parsed with javax.mail into subject and body text, any other file is a non-text document.
 */
package de.zalronix.contex.impl.document;

import de.zalronix.contex.interfaces.document.CDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class CDocumentFactory {

	public static CDocument createDocument(URI uri) throws IOException, MessagingException {
		File file = new File(uri);
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		String name = file.getName();
		String lower = name.toLowerCase();
		if (lower.endsWith(".txt")) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new StringDocument(uri.toString(), name, text);
		}
		if (lower.endsWith(".eml")) {
			InputStream in = new FileInputStream(file);
			try {
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
				String subject = message.getSubject() == null ? "" : message.getSubject();
				return new StringDocument(uri.toString(), name, subject + "\n\n" + bodyText(message));
			} finally {
				in.close();
			}
		}
		return new FileDocument(uri.toString(), name);
	}

	public static CDocument createStringDocument(String uri, String title, String text) {
		return new StringDocument(uri, title, text);
	}

	private static String bodyText(Part part) throws IOException, MessagingException {
		if (part.isMimeType("text/plain")) {
			return String.valueOf(part.getContent());
		}
		StringBuilder text = new StringBuilder();
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				text.append(bodyText(multipart.getBodyPart(i)));
			}
		}
		return text.toString();
	}
}
