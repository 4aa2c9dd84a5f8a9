/* Stand-in for the host's log row: one line an application wrote for a master and subcat. */
package de.zalronix.contex.dbo.icat;

public class ICat_log {
	private long lastaccess;
	private int application;
	private long master;
	private long subcat;
	private long memory;
	private String info;

	public long getLastaccess() {
		return lastaccess;
	}

	public void setLastaccess(long lastaccess) {
		this.lastaccess = lastaccess;
	}

	public void setApplication(int application) {
		this.application = application;
	}

	public void setMaster(long master) {
		this.master = master;
	}

	public void setSubcat(long subcat) {
		this.subcat = subcat;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
