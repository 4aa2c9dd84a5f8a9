/* Stand-in for the IXTag API's document collection: an identifier's document with its tag matches, without the document itself. */
package de.zalronix.ixtagapi.domain;

import java.util.ArrayList;
import java.util.List;

public class TagCategoryCollectionDTO implements Comparable<TagCategoryCollectionDTO> {
	private Long id;
	private String identifier;
	private String documentTitle;
	private List<CategoryTagMatchDTO> tagMatches = new ArrayList<CategoryTagMatchDTO>();
	private boolean test;
	private Integer typeofmatch = 0;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}

	public List<CategoryTagMatchDTO> getTagMatches() {
		return tagMatches;
	}

	public void setTagMatches(List<CategoryTagMatchDTO> tagMatches) {
		this.tagMatches = tagMatches;
	}

	public boolean getTest() {
		return test;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public Integer getTypeofmatch() {
		return typeofmatch;
	}

	public void setTypeofmatch(Integer typeofmatch) {
		this.typeofmatch = typeofmatch;
	}

	public int compareTo(TagCategoryCollectionDTO o) {
		return documentTitle.compareTo(o.documentTitle);
	}
}
