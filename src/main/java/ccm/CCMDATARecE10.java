/*
 * Receive-side CCM record: adds the sender address, the receive time, the validity window, and the
 * version and IP read from the packet. Equality covers the five channel attributes only, so a
 * freshly parsed packet matches a registered record.
 */
package ccm;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CCMDATARecE10 extends CCMDATA{
	public InetAddress address; //受信したパケットのアドレス
	public long lastrec; //CCMを受信した時間を示す。値に受信時の時間を代入して使用する
	public long valid_mSec = 60 * 1000; //CCMの有効時間ミリ秒を示す。初期値は60秒
	public boolean validity = false; //タイムスタンプから有効時間を経過していなければtrue
	public String ver = "";
	public String ip = "127.0.0.1";
	/**
	 * address stays loopback until a received packet overwrites it.
	 */
	public CCMDATARecE10(){
		try{
			address = InetAddress.getByName("127.0.0.1");
		}catch(UnknownHostException e){
			e.printStackTrace();
		}
	}
	public CCMDATARecE10(int room,int region,int order,int priority,String type){
		super(room,region,order,priority,type);
		try{
			address = InetAddress.getByName("127.0.0.1");
		}catch(UnknownHostException e){
			e.printStackTrace();
		}
	}
	/**
	 * value, timing, address, ver and ip are ignored, so two readings of the same channel compare
	 * equal.
	 */
	public boolean equals(Object obj){
		boolean isTrue = false;
		if(obj != null && obj instanceof CCMDATARecE10  ){
			CCMDATARecE10 cdr = (CCMDATARecE10)obj;
			if(room == cdr.room && region ==cdr.region && order == cdr.order && priority == cdr.priority && cdr.type.equals(type)){
				isTrue = true;
			}
		}
		return isTrue;
	}
	/**
	 * Uses the same five fields as equals, so objects work as hash keys; those fields must not
	 * change while the object is a key in UserMap.recCCMKey.
	 */
	public int hashCode(){
		return (type.hashCode() * 13 + room * 19 + region * 23 + order * 47 + priority * 43);
	}
}
