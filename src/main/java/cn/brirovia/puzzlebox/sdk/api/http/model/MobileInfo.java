/*
 * Device description with setters only: the fields are filled one at a time, and nothing in the
 * class reads them back.
 */
package cn.brirovia.puzzlebox.sdk.api.http.model;

/**
 * Device description filled by MobileInfoUtil.
 */
public class MobileInfo {

	private String deviceSerialNo;

	private String osVersion;

	private String deviceModel;

	private String hl;

	/**
	 * A plain int, so a time zone that was never set reads as 0 rather than null.
	 */
	private int timeZone;

	private String screenSize;

	private String carrierName;

	/**
	 * lat and lng are primitives that default to 0.0, so a position that was never set looks the
	 * same as a real 0,0 position.
	 */
	private double lat;

	private double lng;

	public void setDeviceSerialNo(String deviceSerialNo) {
		this.deviceSerialNo = deviceSerialNo;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setHl(String hl) {
		this.hl = hl;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
