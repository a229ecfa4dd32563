/*
 * Holds one CO2 sample (time, outdoor and indoor level) plus per-iteration work arrays for the
 * Gauss-Newton fit. The first element's k, n and matrix slots carry the estimates shared by all
 * samples.
 */
package quadano;

public class Data
{
	public double time;
	public double co2Out;
	public double co2In;
	
	  // k : CO2 Add Rate
	  // n : Ventilation Rate
	double k[];
	double n[];
	
	double residue[];//残差
	
	double jr_T1[];
	double jr_T2[];
	
	double jr_T_jr[][];
	double jr_T_jr_Rev[][];
	
	double jr_T_jr_Rev_jr_T1[];
	double jr_T_jr_Rev_jr_T2[];
	
	// constructor
	public Data(double _time, double _co2Out, double _co2In)
	{
		time  = _time;
		co2Out = _co2Out;
		co2In = _co2In;
	}

	/**
	 * Must be called before fitting. Every array gets one slot per iteration, and each 2×2 matrix
	 * is stored as four values row by row.
	 */
	public void setRepeatNum(int repeatNum)
	{
		k = new double [repeatNum];
		n = new double [repeatNum];
		residue = new double [repeatNum];
		jr_T1 = new double [repeatNum];
		jr_T2 = new double [repeatNum];
		jr_T_jr = new double [repeatNum][4];
		jr_T_jr_Rev = new double [repeatNum][4];
		jr_T_jr_Rev_jr_T1 = new double [repeatNum];
		jr_T_jr_Rev_jr_T2 = new double [repeatNum];
	}

}
