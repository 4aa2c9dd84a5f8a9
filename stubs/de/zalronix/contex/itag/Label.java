/* Stand-in for the ITag client's label: an id and a title. */
package de.zalronix.contex.itag;

public class Label {
	private final long id;
	private final String title;

	public Label(long id, String title) {
		this.id = id;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
