package quadano;

/**
 * Result of one fit, filled by GaussNewtonCalculation.calculation().
 */
public class CalcResult
{
	public double ventilation; // 換気回数
	public double co2Add;      // 土壌からの発生速度
	public double standardError;   // 標準誤差
	public double co2Out;      // 屋外CO2濃度
}
