/* Stand-in for the IXTag API's training settings of an identifier. */
package de.zalronix.ixtagapi.domain;

public class IXTSettingsDTO {

	public enum TrainSettings {
		standard, expert
	}

	private final String identifier;
	private boolean skipReduceVector;
	private boolean skipCleanVector;
	private boolean dsfddetection;
	private boolean useevaluator;
	private boolean itagused;
	private int falseRate;
	private int dsfdtimeout;
	private int dsfdreducetexts;
	private TrainSettings trainType = TrainSettings.standard;
	private String itagns;
	private String itaglabel;

	public IXTSettingsDTO(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isSkipReduceVector() {
		return skipReduceVector;
	}

	public void setSkipReduceVector(boolean skipReduceVector) {
		this.skipReduceVector = skipReduceVector;
	}

	public boolean isSkipCleanVector() {
		return skipCleanVector;
	}

	public void setSkipCleanVector(boolean skipCleanVector) {
		this.skipCleanVector = skipCleanVector;
	}

	public boolean isDsfddetection() {
		return dsfddetection;
	}

	public void setDsfddetection(boolean dsfddetection) {
		this.dsfddetection = dsfddetection;
	}

	public boolean isUseevaluator() {
		return useevaluator;
	}

	public void setUseevaluator(boolean useevaluator) {
		this.useevaluator = useevaluator;
	}

	public boolean isItagused() {
		return itagused;
	}

	public void setItagused(boolean itagused) {
		this.itagused = itagused;
	}

	public int getFalseRate() {
		return falseRate;
	}

	public void setFalseRate(int falseRate) {
		this.falseRate = falseRate;
	}

	public int getDsfdtimeout() {
		return dsfdtimeout;
	}

	public void setDsfdtimeout(int dsfdtimeout) {
		this.dsfdtimeout = dsfdtimeout;
	}

	public int getDsfdreducetexts() {
		return dsfdreducetexts;
	}

	public void setDsfdreducetexts(int dsfdreducetexts) {
		this.dsfdreducetexts = dsfdreducetexts;
	}

	public TrainSettings getTrainType() {
		return trainType;
	}

	public void setTrainType(TrainSettings trainType) {
		this.trainType = trainType;
	}

	public String getItagns() {
		return itagns;
	}

	public void setItagns(String itagns) {
		this.itagns = itagns;
	}

	public String getItaglabel() {
		return itaglabel;
	}

	public void setItaglabel(String itaglabel) {
		this.itaglabel = itaglabel;
	}
}
