/*
 * Stand-in for the ITag server's client, reading a folder store instead (root: setting
 * de.zalronix.itag.root, default ./itag): <root>/<master>/<namespace>/ holds labels.properties
 * (labelId=title) and, per training document, <name>.txt with <name>.tags (lines: labelId start end).
 */
package de.zalronix.contex.itag;

import de.zalronix.contex.CXProperties;
import de.zalronix.contex.impl.document.StringDocument;
import de.zalronix.contex.interfaces.extag.TagMatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ITagClient {

	private File folder(String master, String namespace) {
		String root = CXProperties.getProperty("de.zalronix.itag.root");
		File masterFolder = new File(root == null ? "itag" : root, master);
		return namespace == null ? masterFolder : new File(masterFolder, namespace);
	}

	private File[] sortedFiles(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	public List<String> listNamespaces(String master) {
		List<String> namespaces = new ArrayList<String>();
		for (File file : sortedFiles(folder(master, null))) {
			if (file.isDirectory()) {
				namespaces.add(file.getName());
			}
		}
		return namespaces;
	}

	public Set<Label> getLabels(String master, String namespace) {
		Set<Label> labels = new HashSet<Label>();
		File file = new File(folder(master, namespace), "labels.properties");
		if (namespace == null || !file.isFile()) {
			return labels;
		}
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			labels.add(new Label(Long.parseLong(entry.getKey().toString().trim()), entry.getValue().toString().trim()));
		}
		return labels;
	}

	/**
	 * @return the newest modification time of the namespace's files in ms, 0 when it has none
	 */
	public long getLastConfigurationChange(String master, String namespace) {
		long newest = 0;
		for (File file : sortedFiles(folder(master, namespace))) {
			newest = Math.max(newest, file.lastModified());
		}
		return newest;
	}

	public Set<TrainingDocument> listAllTrainingDocuments(String master, String namespace) {
		Set<TrainingDocument> documents = new LinkedHashSet<TrainingDocument>();
		for (File file : sortedFiles(folder(master, namespace))) {
			String name = file.getName();
			if (name.endsWith(".txt")) {
				documents.add(new TrainingDocument(name.substring(0, name.length() - 4), name, null));
			}
		}
		return documents;
	}

	public TrainingDocument fetchTrainingDocument(String master, String namespace, String id) throws IOException {
		File folder = folder(master, namespace);
		File textFile = new File(folder, id + ".txt");
		String text = new String(Files.readAllBytes(textFile.toPath()), StandardCharsets.UTF_8);
		StringDocument content = new StringDocument(textFile.toURI().toString(), textFile.getName(), text);
		File tagFile = new File(folder, id + ".tags");
		if (tagFile.isFile()) {
			for (String line : Files.readAllLines(tagFile.toPath(), StandardCharsets.UTF_8)) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length < 3) {
					continue;
				}
				int start = Integer.parseInt(parts[1]);
				int end = Integer.parseInt(parts[2]);
				TagMatch tag = new TagMatch(Labels.tagMatchNameFromLabelId(Long.parseLong(parts[0])), text.substring(start, end));
				tag.setStartInStream(start);
				tag.setEndInStream(end);
				content.getTags().add(tag);
			}
		}
		return new TrainingDocument(id, textFile.getName(), content);
	}
}
