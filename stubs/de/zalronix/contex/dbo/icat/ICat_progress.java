/* Stand-in for the host's progress row: how far a task (marker) of a master and subcat has come. */
package de.zalronix.contex.dbo.icat;

public class ICat_progress {
	private long master;
	private long subcat;
	private int marker;
	private int maximum;
	private int done;
	private String info;

	public void setMaster(long master) {
		this.master = master;
	}

	public void setSubcat(long subcat) {
		this.subcat = subcat;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
