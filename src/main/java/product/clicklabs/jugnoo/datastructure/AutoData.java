package product.clicklabs.jugnoo.datastructure;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.models.Region;

/**
 * The state of the ride screen: what the server offers near the pickup and the request in
 * progress.
 */
public class AutoData {

	private DriverInfo assignedDriverInfo;
	private String sessionId = "";
	private String currency;
	private ArrayList<Region> regions = new ArrayList<>();
	private ArrayList<DriverInfo> driverInfos = new ArrayList<>();

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		this.regions = regions;
	}

	public ArrayList<DriverInfo> getDriverInfos() {
		return driverInfos;
	}

	public void setDriverInfos(ArrayList<DriverInfo> driverInfos) {
		this.driverInfos = driverInfos;
	}

	public DriverInfo getAssignedDriverInfo() {
		return assignedDriverInfo;
	}
}
