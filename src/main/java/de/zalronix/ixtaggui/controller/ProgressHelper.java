package de.zalronix.ixtaggui.controller;

/**
 * Progress of a long operation as the view shows it: a label, a value counted up by step() and
 * its maximum, or an indeterminate bar.
 */
public class ProgressHelper {
	private final boolean indeterminate;
	private final int maxValue;
	private String label;
	private int value;

	public ProgressHelper(boolean indeterminate, int maxValue, String label) {
		this.indeterminate = indeterminate;
		this.maxValue = maxValue;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void step() {
		value++;
	}

	public int getValue() {
		return value;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}
}
