/*
 * Registry of user-named CCMs. Forward maps lead from key to receive or send record, reverse maps
 * lead from record back to key, and a list holds received channels matching no registered record.
 * The put methods fill both directions; iteration follows insertion order.
 */
package ccm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserMap {
	protected Map<String,CCMDATARecE10> recCCM = new LinkedHashMap<String, CCMDATARecE10>(); //キー→受信CCM
	protected Map<String,CCMDATASendE10> sendCCM = new LinkedHashMap<String, CCMDATASendE10>(); //キー→送信CCM
	public List<CCMDATARecE10> unKnownCCM = new ArrayList<CCMDATARecE10>();
	/**
	 * Keyed by equality on the five channel attributes, so a freshly parsed packet finds its user
	 * key.
	 */
	protected Map<CCMDATARecE10,String> recCCMKey = new LinkedHashMap<CCMDATARecE10, String>(); //受信CCM→キー
	/**
	 * CCMDATASendE10 does not override equals, so this map is keyed by object identity.
	 */
	protected Map<CCMDATASendE10,String> sendCCMKey = new LinkedHashMap<CCMDATASendE10, String>(); //送信CCM→キー
	
	/**
	 * Returns the key's previous record; a plain CCMDATA is not stored and gives null.
	 */
	public CCMDATA put_CCM(String key,CCMDATA ccmdata){
		if(ccmdata instanceof CCMDATARecE10){
			return put_recCCM(key,(CCMDATARecE10)ccmdata);
		}else if(ccmdata instanceof CCMDATASendE10){
			return put_sendCCM(key,(CCMDATASendE10)ccmdata);
		}else{
			return null;
		}
	}
	public CCMDATARecE10 put_recCCM(String key,CCMDATARecE10 ccmdatarec){
		recCCMKey.put(ccmdatarec, key);
		return recCCM.put(key, ccmdatarec);
	}
	public CCMDATASendE10 put_sendCCM(String key,CCMDATASendE10 ccmdatasend){
		sendCCMKey.put(ccmdatasend, key);
		return sendCCM.put(key, ccmdatasend);
	}
	public CCMDATARecE10 get_recCCM(String key){
		return recCCM.get(key);
	}
	public CCMDATASendE10 get_sendCCM(String key){
		return sendCCM.get(key);
	}
	public void clear_recCCM(){
		recCCM.clear();
	}
	public void clear_sendCCM(){
		sendCCM.clear();
	}
	/**
	 * Only the forward map changes here and in the clear methods.
	 */
	public CCMDATARecE10 remove_recCCM(String key){
		return recCCM.remove(key);
	}
	public CCMDATASendE10 remove_sendCCM(String key){
		return sendCCM.remove(key);
	}
	public Set<String> keyset_recCCM(){
		return recCCM.keySet();
	}
	public Set<String> keyset_sendCCM(){
		return sendCCM.keySet();
	}
}
