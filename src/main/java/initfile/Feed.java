package initfile;

/**
 * CO2供給(feeding)情報を保持するクラス
 *
 */
public class Feed {
	//スケジュール設定時間
	public int feedStartHour;
	public int feedStartMinute;		
	public int feedStopCondMinute;
	public int feedStopCO2Conc;
	
	/**
	 * 供給情報を構築する
	 * @param _starthour
	 * @param _startminute
	 * @param _stopminute
	 * @param _ppm
	 */
	public Feed(int _starthour, int _startminute, int _stopminute, int _ppm){
		// Start time comes from FEED/SCHEDULE; the stop minute and ppm come from FEED/STOPCOND.
		this.feedStartHour = _starthour;
		this.feedStartMinute = _startminute;
		this.feedStopCondMinute = _stopminute;
		this.feedStopCO2Conc = _ppm;
	}
}
