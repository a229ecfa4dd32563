/*
 * Runs a UECS node on UDP port 16520. One loop receives with a one-second timeout and parses each
 * datagram into a reused CCMDATARecE10. It then copies the reading into the matching registered
 * receive CCM in the static UserMap, or into the unknown list. The Timer thread only raises a
 * flag; the loop then refreshes validity and calls task() on the receiving thread. Subclasses
 * register CCMs, set timer_interval_ms, call intervalTimerStart, then run.
 */
package ccm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class UECS_Manager{
	public boolean recsuccess,sendsuccess;
	private DatagramSocket socket;
	private DatagramPacket recPacket,sendPacket;
	private char[] tempchar = new char[256];
	private Timer timer;
	private TaskTimer taskTimer;
	private CCMDATARecE10 tempdata,temprecdata;
	private StringBuffer strbuf;

	private final String space = " ";
	private final String kai_n = "\n";
	private final String kai_r = "\r";
	//コンストラクタ無条件にデータ領域確保・受信設定完了
	public UECS_Manager() throws SocketException{
		// myData is static, so each new manager replaces the map seen by every instance.
		myData = new UserMap();
		socket = null;
		recPacket = new DatagramPacket(new byte[256], 256);
		sendPacket = null;
		try{
			sendPacket = new DatagramPacket(new byte[256], 256, InetAddress.getByName("255.255.255.255"), 16520);
		}catch(UnknownHostException e1){
			e1.printStackTrace();
		}
		socket = new DatagramSocket(16520);
		// The timeout lets run() check the timer flag at least once a second even with no traffic.
		socket.setSoTimeout(1000);
		timer = new Timer();
		taskTimer = new TaskTimer();
		tempdata = new CCMDATARecE10();
		temprecdata = new CCMDATARecE10();
		strbuf = new StringBuffer(512);
	}
	// 2秒後の切りのよい秒からtimer_interval_ms間隔でタイマーを開始する。task()は各自overrideし、その直前にpretreatment()が呼ばれる
	public long timer_interval_ms = 10 * 1000;
	public final void intervalTimerStart(){
		// The first tick lands on a whole second at least one second ahead: 10:00:05.730 gives
		// 10:00:07.000. A TimerTask can be scheduled only once, so a second call throws
		// IllegalStateException.
		Calendar cal = GregorianCalendar.getInstance(); cal.add(Calendar.SECOND, 2); cal.set(Calendar.MILLISECOND, 0);
		timer.scheduleAtFixedRate(taskTimer, cal.getTime(), timer_interval_ms);
	}
	public void task(){}
	public static UserMap myData;
	public final void run(){ //受信ループ
		while(true){
			try{
				socket.receive(recPacket);
				recsuccess = true;
			}catch(SocketTimeoutException e){
				recsuccess = false;
			}catch(IOException e){
				recsuccess = false;
			}
			// Keeps the old length because parsing compacts strbuf. Appending 256 new chars and
			// then deleting that many from the front leaves exactly the new datagram text.
			int strsize = strbuf.length();
			for(int i = 0;i < tempchar.length;i ++){
			tempchar[i] = (char)recPacket.getData()[i];
			}
			strbuf.append(tempchar); // 新しいデータを追加してから前回の内容を削除する
			strbuf.delete(0, strsize);
			// On a timeout recPacket still holds the previous datagram, so parsing is skipped.
			if (recsuccess && parseRecDATA(strbuf, tempdata)) {
				tempdata.address = recPacket.getAddress();
				// Matches by the five channel attributes, and recCCMKey maps those attributes back
				// to the user key. The registered record therefore keeps its identity, and only
				// its reading fields change.
				if (myData.recCCM.containsValue(tempdata)) {
					myData.recCCM.get(myData.recCCMKey.get(tempdata)).lastrec = tempdata.lastrec;
					myData.recCCM.get(myData.recCCMKey.get(tempdata)).value = tempdata.value;
					myData.recCCM.get(myData.recCCMKey.get(tempdata)).address = tempdata.address;
					myData.recCCM.get(myData.recCCMKey.get(tempdata)).ip = tempdata.ip;
					myData.recCCM.get(myData.recCCMKey.get(tempdata)).ver = tempdata.ver;
				} else {
					boolean match = false;
					for (Iterator<CCMDATARecE10> itr = myData.unKnownCCM.iterator(); itr.hasNext();) {
						temprecdata = itr.next();
						if (temprecdata.equals(tempdata)) {
							temprecdata.value = tempdata.value;
							temprecdata.lastrec = tempdata.lastrec;
							temprecdata.address = tempdata.address;
							temprecdata.ip = tempdata.ip;
							temprecdata.ver = tempdata.ver;
							match = true;
						}
					}
					if(!match){
						// Stores a copy because tempdata is overwritten by the next packet.
						CCMDATARecE10 newrec = new CCMDATARecE10(tempdata.room, tempdata.region, tempdata.order, tempdata.priority, tempdata.type);
						newrec.value = tempdata.value;
						newrec.lastrec = tempdata.lastrec;
						newrec.address = tempdata.address;
						newrec.ip = tempdata.ip;
						newrec.ver = tempdata.ver;
						myData.unKnownCCM.add(newrec);
					}
				}
			}
			everyRecPacketTask();
			if(taskTimer.flagtask){
				pretreatment();
				task();
				taskTimer.flagtask = false;
			}
		}
	}
	public void everyRecPacketTask(){}
	//UECSでいかなる理由でもエラーが検出された場合はfalseを返す
	public boolean parseRecDATA(StringBuffer tempStr,CCMDATARecE10 tempccm){
		boolean noVersion = false,isSuccess = true;
		// The compacted header <?xmlversion="1.0"?><UECS fills indices 0 to 24. Index 25 is either
		// > (no version) or the start of ver=", whose value begins at 30; <UECSver="1.00-E10">
		// gives 1.00-E10.
		int FIRST_CCM_INDEX = 24,VER_CCM_INDEX = 30;
		int room = 0,region = 0,order = 0,priority = 0;
		double value = 0d;
		String type = "",ver = "",ip = "";
		try{
			int dataIndex, dataLastIndex, temp, dataTagLastIndex, verIndex, verLastIndex, ipIndex, ipLastIndex;
			while ((temp = tempStr.indexOf(space)) >= 0) {
				tempStr.deleteCharAt(temp);
			}
			while ((temp = tempStr.indexOf(kai_n)) >= 0) {
				tempStr.deleteCharAt(temp);
			}
			while ((temp = tempStr.indexOf(kai_r)) >= 0) {
				tempStr.deleteCharAt(temp);
			}
			if (tempStr.indexOf("<?xmlversion=\"1.0\"?><UECS") == 0) {
			} else {
				isSuccess = false;
			}
			int last = tempStr.indexOf(">", FIRST_CCM_INDEX);
			if (isSuccess) {
				if (last == FIRST_CCM_INDEX + 1) {
					noVersion = true;
				} else {
					if ((verIndex = tempStr.indexOf("ver=\"", FIRST_CCM_INDEX)) == FIRST_CCM_INDEX + 1 && ((verLastIndex = tempStr.indexOf("\"", VER_CCM_INDEX)) < last)) {
						ver = tempStr.substring(VER_CCM_INDEX, verLastIndex);
					} else {
						isSuccess = false;
					}
				}
			}
			dataIndex = tempStr.indexOf("<DATA");
			dataLastIndex = tempStr.indexOf("</DATA>");
			// Each attribute is searched from the start and must lie inside the DATA element. A
			// missing room, region, order or priority becomes 0; a missing type fails.
			if(isSuccess && dataIndex > 0 && dataLastIndex > dataIndex){
				temp = tempStr.indexOf("room=\"");
				if (temp > dataIndex && dataLastIndex > temp) {
					room = Integer.parseInt(tempStr.substring(temp + 6, tempStr.indexOf("\"", temp + 6)));
				}else if(temp == -1){
					room = 0;
				}else {
					isSuccess = false;
				}
				temp = tempStr.indexOf("type=\"");
				if (isSuccess && temp > dataIndex && dataLastIndex > temp) {
					type = tempStr.substring(temp + 6, tempStr.indexOf("\"", temp + 6));
				} else {
					isSuccess = false;
				}
				temp = tempStr.indexOf("region=\"");
				if (isSuccess && temp > dataIndex && dataLastIndex > temp) {
					region = Integer.parseInt(tempStr.substring(temp + 8, tempStr.indexOf("\"", temp + 8)));
				}else if(temp == -1){
					region = 0;
				} else {
					isSuccess = false;
				}
				temp = tempStr.indexOf("order=\"");
				if (isSuccess && temp > dataIndex && dataLastIndex > temp) {
					order = Integer.parseInt(tempStr.substring(temp + 7, tempStr.indexOf("\"", temp + 7)));
				}else if(temp == -1){
					order = 0;
				} else {
					isSuccess = false;
				}
				temp = tempStr.indexOf("priority=\"");
				if (isSuccess && temp > dataIndex && dataLastIndex > temp) {
					priority = Integer.parseInt(tempStr.substring(temp + 10, tempStr.indexOf("\"", temp + 10)));
				}else if(temp == -1){
					priority = 0;
				} else {
					isSuccess = false;
				}
				if(isSuccess){
					dataTagLastIndex = tempStr.indexOf(">",dataIndex);
					// The value is the text between the DATA start tag and </DATA>: >23.5</DATA>
					// gives 23.5.
					value = Double.parseDouble(tempStr.substring(dataTagLastIndex + 1,dataLastIndex));
				}else{
					isSuccess = false;
				}
			}else{
				isSuccess = false;
			}
			// Without a version the IP tag is ignored, and tempccm is written even if parsing
			// failed, so callers must go by the return value.
			if(noVersion){
				tempccm.ip = "none";
				tempccm.setAttribute(room,region,order,priority,type);
				tempccm.ver = ver;
				tempccm.value = value;
				tempccm.lastrec = System.currentTimeMillis();
			}else{
				if(isSuccess){
					if(((ipIndex = tempStr.indexOf("<IP>")) > 0) && ((ipLastIndex = tempStr.indexOf("</IP>")) > ipIndex)){
						ip = tempStr.substring(ipIndex + 4, ipLastIndex);
					}else{
						ip = "none";
					}
					tempccm.ip = ip;
					tempccm.setAttribute(room,region,order,priority,type);
					tempccm.ver = ver;
					tempccm.value = value;
					tempccm.lastrec = System.currentTimeMillis();
				}else{
					isSuccess = false;
				}
			}
		}catch(Exception e){
			isSuccess = false;
		}
		return isSuccess;
	}
	//送信用CCMの内容をパケットに設定する
	private void makePacket(CCMDATASendE10 cds,DatagramPacket packet){
		// setData resizes the packet to the encoded text; the port stays the one set in the
		// constructor.
		packet.setData(cds.getStringCCM().getBytes());
		packet.setAddress(cds.address);
	}
	private void pretreatment(){ //前処理。受信タイムスタンプから各CCMの有効性を更新する
		long nowtime = System.currentTimeMillis();
		String temprec;
		for(Iterator<String> itr = myData.recCCM.keySet().iterator();itr.hasNext();){
			temprec = itr.next();
			// A record is valid while lastrec is within valid_mSec of now: at now 100000 with
			// 60000, lastrec must exceed 40000.
			if(nowtime - myData.recCCM.get(temprec).valid_mSec < myData.recCCM.get(temprec).lastrec){
				myData.recCCM.get(temprec).validity = true;
			}else{
				myData.recCCM.get(temprec).validity = false;
			}
		}
		for(Iterator<CCMDATARecE10> itr = myData.unKnownCCM.iterator();itr.hasNext();){
			temprecdata = itr.next();
			if(nowtime - temprecdata.valid_mSec < temprecdata.lastrec){
				temprecdata.validity = true;
			}else{
				temprecdata.validity = false;
			}
		}
	}
	public final void sendPacket()throws IOException{
		for(Iterator<String> itr = myData.sendCCM.keySet().iterator();itr.hasNext();){
			String temprec = itr.next();
			if(myData.sendCCM.get(temprec).isSend){
				makePacket(myData.sendCCM.get(temprec), sendPacket);
				socket.send(sendPacket);
			}
			// Clears isSend for every entry, so a CCM goes out once per flagging, in registration
			// order.
			myData.sendCCM.get(temprec).isSend = false;
		}
	}
	private class TaskTimer extends TimerTask{
		/**
		 * volatile because the Timer thread sets the flag and the receive loop reads and clears
		 * it.
		 */
		volatile boolean flagtask = false;
		public void run(){
			flagtask = true;
		}
	}
}
