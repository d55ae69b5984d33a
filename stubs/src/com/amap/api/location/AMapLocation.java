// Stand-in for the outside location service: a location answer with the city and an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private AMapLocException exception = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception == null ? new AMapLocException() : exception;
	}
}
