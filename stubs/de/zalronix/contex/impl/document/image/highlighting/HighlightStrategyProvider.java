/*
 * Stand-in for the document viewer's highlight configuration: java.util.Properties XML files that
 * map a strategy name to a paint style, the built-in classpath resource first, then the custom
 * file, whose entries win.
 */
package de.zalronix.contex.impl.document.image.highlighting;

import de.zalronix.contex.impl.document.base.HighlightTagMatch;
import de.zalronix.contex.interfaces.extag.TagMatch;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HighlightStrategyProvider {
	private final Properties styles = new Properties();

	public HighlightStrategyProvider(String builtInResource, String customFile) {
		try {
			InputStream in = HighlightStrategyProvider.class.getClassLoader().getResourceAsStream(builtInResource);
			if (in != null) {
				styles.loadFromXML(in);
			}
			if (customFile != null) {
				styles.loadFromXML(new FileInputStream(customFile));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Builder newHiglightTagMatch() {
		return new Builder();
	}

	public class Builder {
		private Color color;
		private TagMatch tagMatch;
		private String strategy;

		public Builder color(Color color) {
			this.color = color;
			return this;
		}

		public Builder tagmatch(TagMatch tagMatch) {
			this.tagMatch = tagMatch;
			return this;
		}

		public Builder higlightStrategy(String strategy) {
			this.strategy = strategy;
			return this;
		}

		public HighlightTagMatch build() {
			return new HighlightTagMatch(tagMatch, color, styles.getProperty(strategy, "background"));
		}
	}
}
