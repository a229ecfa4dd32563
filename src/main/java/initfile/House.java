/*
 * Gathers what one house needs: inside and outside CO2 receive descriptors, a feed send
 * descriptor, and the Measure, Feed, AnalyzeParameter and Photosynthesis settings given to the
 * constructor. It also holds flags and two lists of StoreData readings.
 */
package initfile;

import ccm.CCMDATARecE10;
import ccm.CCMDATASendE10;

import java.util.ArrayList;

public class House {
	public CCMDATARecE10 ccmCO2In;
	public CCMDATARecE10 ccmCO2Out;
	public CCMDATASendE10 ccmCO2Cont;
	public String ccmCO2InName;
	public String ccmCO2OutName;
	public Measure measure;
	public Feed feed;

	/**
	 * The constructor sets none of the flags or name fields, so the flags start false and
	 * ccmCO2InName and ccmCO2OutName start null.
	 */
	public boolean co2Feed = false;
	public boolean co2Measure = false;		//	計測ルーム
	
	public boolean doCalculate = false;
	public boolean photoEstimate = false;
	public boolean doCalcPhoto =false;		//　光合成を測定するルーム
	public AnalyzeParameter analyzeParameter;
	public Photosynthesis photosynthesis;
	/**
	 * Both reading lists start empty.
	 */
	public ArrayList<StoreData> co2Data = new ArrayList<StoreData>();
	public ArrayList<StoreData> co2PhotoData = new ArrayList<StoreData>();
	
	
	public House( CCMDATARecE10 _ccmCO2In, CCMDATARecE10 _ccmCO2Out,CCMDATASendE10 _ccmCO2Cont,
			Measure _meas, Feed _feed, AnalyzeParameter _analyzeParameter, Photosynthesis _photo){
		this.ccmCO2In = _ccmCO2In;
		this.ccmCO2Out = _ccmCO2Out;
		this.ccmCO2Cont = _ccmCO2Cont;
		this.measure = _meas;
		this.feed = _feed;
		this.analyzeParameter = _analyzeParameter;
		this.photosynthesis = _photo;
	}
	
}
