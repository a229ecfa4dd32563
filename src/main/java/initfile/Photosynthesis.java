/*
 * Holds the photosynthesis estimate window as start and stop hour and minute, read from
 * ESTIMATE_PHOTOSYNTH START and STOP, stored without range checks.
 */
package initfile;

public class Photosynthesis {

	public int estimate_start_hour;
	public int estimate_start_minute;
	public int estimate_stop_hour;
	public int estimate_stop_minute;
	
	public Photosynthesis(int _estimate_start_hour,int _estimate_start_minute,int _estimate_stop_hour,int _estimate_stop_minute){
		this.estimate_start_hour = _estimate_start_hour;
		this.estimate_start_minute = _estimate_start_minute;
		this.estimate_stop_hour = _estimate_stop_hour;
		this.estimate_stop_minute = _estimate_stop_minute;
	}
	
}
