/*
 * Wraps a category tag match as a bindable bean with a selected flag, firing property changes for
 * each setter. Selecting writes the flag into the match and sets its changedby. Instances sort by
 * the tag match identifier. save persists the match through the service and stores the returned id
 * on it.
 */
package de.zalronix.ixtaggui.model;

import com.jgoodies.binding.beans.Model;

import de.zalronix.ixtagapi.IXTagPersistorService;
import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;

public class SelectionTagMatchModel extends Model implements Comparable<SelectionTagMatchModel> {

	private static final long serialVersionUID = 8706801944807760563L;
	private CategoryTagMatchDTO categoryTagMatch;
	private boolean selected;
	private IXTagPersistorService cat;

	/**
	 * The Boolean is unboxed into the field, so passing null throws a NullPointerException.
	 */
	public SelectionTagMatchModel(final CategoryTagMatchDTO tagMatch, final Boolean selected, final IXTagPersistorService catService) {
		this.categoryTagMatch = tagMatch;
		this.selected = selected;
		this.cat=catService;
	}

	public CategoryTagMatchDTO getCategoryTagMatch() {
		return categoryTagMatch;
	}

	public void setCategoryTagMatch(final CategoryTagMatchDTO tagMatch) {
		final CategoryTagMatchDTO oldValue = this.categoryTagMatch;
		this.categoryTagMatch = tagMatch;
		firePropertyChange("tagMatch", oldValue, tagMatch);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		final boolean oldValue = this.selected;
		this.selected = selected;
		// The category becomes the string "true" or "false". Changedby is set to 1 on every call,
		// even when the flag does not change.
		this.getCategoryTagMatch().setCategory(String.valueOf(selected));
		this.getCategoryTagMatch().setChangedby(1);
		firePropertyChange("selected", oldValue, selected);
	}

	@Override
	public String toString() {
		return this.categoryTagMatch.getTagMatch().getTagValue();
	}

	@Override
	public int compareTo(final SelectionTagMatchModel o) {
		final String thisIdentifier = this.getCategoryTagMatch().getTagMatch().getIdentifier();
		final String otherIdentifier = o.getCategoryTagMatch().getTagMatch().getIdentifier();
		return thisIdentifier.compareTo(otherIdentifier);
	}

	public void save() {
		CategoryTagMatchDTO tm = this.getCategoryTagMatch();
		Long id = this.cat.saveCategoryTagMatch(tm);
		tm.setId(id);
	}
}
