/* Stand-in for the IXTag API's tag match with its mark: category "true" or "false", changedby 1 for the user, 2 for ITag. */
package de.zalronix.ixtagapi.domain;

import de.zalronix.contex.interfaces.extag.TagMatch;

public class CategoryTagMatchDTO {
	private Long id;
	private String category;
	private int changedby;
	private TagMatch tagMatch;

	public CategoryTagMatchDTO() {
	}

	public CategoryTagMatchDTO(String category, TagMatch tagMatch) {
		this.category = category;
		this.tagMatch = tagMatch;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getChangedby() {
		return changedby;
	}

	public void setChangedby(int changedby) {
		this.changedby = changedby;
	}

	public TagMatch getTagMatch() {
		return tagMatch;
	}

	public void setTagMatch(TagMatch tagMatch) {
		this.tagMatch = tagMatch;
	}
}
