/*
 * Holds one timestamped pair of inside and outside CO2 readings; the three slope fields stay zero
 * until assigned.
 */
package initfile;

public class StoreData {
	public long time;   
	public double valueCO2In;
	public double valueCO2Out;
	public double valueSlope = 0;
	public double valueCO2AddSlope = 0;
	public double valuePhotoSlope = 0;
	
	public StoreData(long _time, double _co2In, double _co2Out){
		time = _time;
		valueCO2In = _co2In;
		valueCO2Out = _co2Out;
	}
	
	
}
