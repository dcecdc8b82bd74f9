/*
 * Serializable record of stop and route strings, predictions, coordinates, distance and an
 * availability flag.
 */
package com.zalnevia.whereismybus.types;

import java.io.Serializable;
import java.util.ArrayList;

public class BusType implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Only agency starts as an empty string; every other string field here starts null.
	 */
	public String stoptitle,bustitle,direction,branch,stoptag,bustag,stopid,agency = "",realBranch;
	public ArrayList<Predictions> predictions;
	public double latitude,longitude,distance;
	public int type;
	public boolean isAvail = false;
	
}
