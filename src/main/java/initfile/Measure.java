package initfile;

/**
 * 測定制御(Measure)情報を保持するクラス
 *
 */
public class Measure {
	// 開始時間
	public int measStartHour;
	public int measStartMinute;
	//　終了時間
	public int measStopHour;
	public int measStopMinute;
	//　測定インターバル 
	public int measInterval;
	
	/**
	 * 開始・停止時間，測定インターバルを設定し，計測情報を構築する
	 * @param _starthour 開始「時」
	 * @param _startminute 開始「分」
	 * @param _stophour 停止「時」
	 * @param _stopminute 停止「分」
	 * @param _measinterval 測定インターバル
	 */
	public Measure(int _starthour, int _startminute, int _stophour, int _stopminute, int _measinterval){
		// Values are stored as parsed; nothing checks that the stop time follows the start or that
		// the interval is positive.
		this.measStartHour = _starthour;
		this.measStartMinute = _startminute;
		this.measStopHour = _stophour;
		this.measStopMinute = _stopminute;
		this.measInterval = _measinterval;
	}
	
}
