/*
 * Holds the analysis settings read from the ANALYZE element: house volume, starting ventilation
 * and CO2 addition rates, a repeat count and co2source.
 */
package initfile;

public class AnalyzeParameter {
	public double houseVolume;
	public double startVentilationRate;
	public double startCO2AddRate;
	public int repeatNum;
	public int co2source;
	
	public AnalyzeParameter(double _houseVolume, double _startVentilationRate, double _startCO2AddRate, int _repeatNum, int _co2source){
		houseVolume = _houseVolume;
		startVentilationRate = _startVentilationRate;
		startCO2AddRate = _startCO2AddRate;
		repeatNum = _repeatNum;
		co2source = _co2source;
	}
	
}
