package de.zalronix.ixtaggui.view;

public interface ITagImportChangedListener {
	void itagImportChange(String namespace, String label);
}
