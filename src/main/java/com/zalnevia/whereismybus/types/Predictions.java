/*
 * Serializable record of one arrival prediction: times, vehicle and trip identifiers, and status
 * flags.
 */
package com.zalnevia.whereismybus.types;

import java.io.Serializable;

public class Predictions implements Serializable{
	public int seconds,predictionOne,predictionTwo,miniutes;
	public String vehicle,block,tripTag;
	public boolean affectedByLayover,isDeparture;
	public boolean isFailing = false;
	public long epochTime;
 
}
