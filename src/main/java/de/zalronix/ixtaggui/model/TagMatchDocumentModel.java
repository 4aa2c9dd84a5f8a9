/*
 * Wraps a tag category collection as a bindable, sortable document entry that loads its full
 * document from the persistor service only when needed. getDocument swaps a lighter DTO for the
 * one loaded by id and carries over the title, identifier, tag matches and test flag.
 * getTagMatches builds selection models through the controller and caches them. save forces that
 * load, persists the DTO, reloads it and clears the cache, so the next getTagMatches rebuilds the
 * list from the reloaded DTO. Sorting and toString use the document title.
 */
package de.zalronix.ixtaggui.model;

import com.jgoodies.binding.beans.Model;

import de.zalronix.contex.interfaces.document.CDocument;
import de.zalronix.ixtagapi.IXTagPersistorService;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtagapi.domain.IXTDocumentCollectionDTO;
import de.zalronix.ixtagapi.domain.TagCategoryCollectionDTO;
import de.zalronix.ixtaggui.controller.SelectionTagController;

import java.util.ArrayList;
import java.util.List;

public class TagMatchDocumentModel extends Model implements Comparable<TagMatchDocumentModel> {

	private static final long serialVersionUID = 7699617872965547057L;

	private TagCategoryCollectionDTO catDocument;
	private SelectionTagController controller;
	private List<SelectionTagMatchModel> matches;
	private IXTagPersistorService cat;

	/**
	 * Leaves every field null. Afterwards only catDocument can be set, through setCatDocument.
	 */
	public TagMatchDocumentModel() {
	}

	public TagMatchDocumentModel(TagCategoryCollectionDTO catDoc, SelectionTagController controller, IXTagPersistorService cat) {
		this.catDocument = catDoc;
		this.controller = controller;
		this.cat = cat;
	}

	public CDocument getDocument() {
		// load the full document collection, keeping the local title,
		// identifier, tag matches and test state
		if (!(getCatDocument() instanceof IXTDocumentCollectionDTO)) {
			String documentTitle = getCatDocument().getDocumentTitle();
			String identifier = getCatDocument().getIdentifier();
			List<CategoryTagMatchDTO> tagMatches = getCatDocument().getTagMatches();
			boolean test = getCatDocument().getTest();
			catDocument = this.cat.loadById(getCatDocument().getId());
			catDocument.setDocumentTitle(documentTitle);
			catDocument.setIdentifier(identifier);
			catDocument.setTagMatches(tagMatches);
			catDocument.setTest(test);
		}

		return ((IXTDocumentCollectionDTO) catDocument).getDocument().getDocument();
	}

	public List<SelectionTagMatchModel> getTagMatches() {
		// A null or empty cache counts as not yet built. A document with no tag matches is
		// therefore read again on every call, and a list given to setTagMatches is kept only if it
		// is not empty.
		if (matches == null || matches.size() <= 0) {
			matches = new ArrayList<SelectionTagMatchModel>();

			List<CategoryTagMatchDTO> tagMatches = getCatDocument().getTagMatches();
			if (tagMatches == null)
				return matches;
			for (CategoryTagMatchDTO match : tagMatches) {
				matches.add(controller.convertCategoryTagMatchToSelectionTagMatch(match));
			}
		}
		return matches;
	}

	@Override
	public String toString() {
		return catDocument.getDocumentTitle();
	}

	@Override
	public int compareTo(TagMatchDocumentModel o) {
		// Throws a NullPointerException if this document's title is null.
		return getCatDocument().getDocumentTitle().compareTo(o.getCatDocument().getDocumentTitle());
	}

	public TagCategoryCollectionDTO getCatDocument() {
		return catDocument;
	}

	public void setCatDocument(TagCategoryCollectionDTO catDocument) {
		this.catDocument = catDocument;
	}

	public void save() {
		// make sure the full document collection is loaded
		getDocument();

		TagCategoryCollectionDTO doc = getCatDocument();
		// getDocument has just cast the held DTO to IXTDocumentCollectionDTO, so reaching this
		// line means this cast holds too.
		Long id = this.cat.save((IXTDocumentCollectionDTO) doc);
		// The reloaded DTO replaces the local one. The cached match list wraps the old tag
		// matches, so it is dropped and rebuilt from the reloaded ones.
		doc = this.cat.loadById(id);

		setCatDocument(doc);
		matches = null;
	}

	public void delete() {
		// Deletes the DTO as currently held, without loading the full collection first.
		this.cat.delete(getCatDocument());
	}

	public void setIdentifier(String currentIdentifier) {
		getCatDocument().setIdentifier(currentIdentifier);
	}

	public void setTagMatches(List<SelectionTagMatchModel> matches) {
		this.matches = matches;
	}

	public void setTest(boolean test) {
		getCatDocument().setTest(test);
	}

	/**
	 * switches the state of the document (test or train)
	 */
	public void switchTest() {
		getCatDocument().setTest(!getCatDocument().getTest());
	}
}
