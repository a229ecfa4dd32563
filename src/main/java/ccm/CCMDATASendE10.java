/*
 * Send-side CCM that keeps a ready-made XML prefix for its channel and builds the full UECS packet
 * text on demand. init() sets the number format, the destination address and the prefix; every
 * attribute setter rebuilds the prefix. isSend marks the record for the next
 * UECS_Manager.sendPacket.
 */
package ccm;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CCMDATASendE10 extends CCMDATA{
	public DecimalFormat df;
	public boolean isSend;
	public InetAddress address;
	public String ver = "1.00-E10";
	public String ip;
	/**
	 * Holds the XML header and DATA start tag; sendBufferBaseLength marks where that prefix ends.
	 */
	private StringBuffer sendBuffer;
	
	private String footer = "</DATA></UECS>";
	private int sendBufferBaseLength;

	private void init(){
		df = new DecimalFormat();
		// UECS values always use a point for decimals, whatever the default locale.
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
		// Gives at most three decimals and no grouping: 23.45678 becomes 23.457, and 23.0 becomes
		// 23.
		df.applyLocalizedPattern("#.###");
		try{
			// 送信先はシステムプロパティ uecs.sendaddress で変更できる（既定はブロードキャスト）
			address = InetAddress.getByName(System.getProperty("uecs.sendaddress", "255.255.255.255"));
		}catch(UnknownHostException e){
			e.printStackTrace();
		}
		// The buffer must exist before setSendBuffer runs, so the overridden setters work only
		// after init.
		sendBuffer = new StringBuffer(256);
		setSendBuffer();
	}
	/**
	 * Only this constructor fills ip, from the local host; the five-argument one leaves it unset.
	 */
	public CCMDATASendE10(){
		try{
			ip = InetAddress.getLocalHost().getHostAddress();
		}catch (UnknownHostException e) {
			ip = "127.0.0.1";
		}
		init();
	}
	public CCMDATASendE10(int room,int region,int order,int priority,String type){
		super(room,region,order,priority,type);
		init();
	}
	public void setAttribute(int room,int region,int order,int priority,String type){
		this.room = room;
		this.region = region;
		this.order = order;
		this.priority = priority;
		this.type = type;
		setSendBuffer();
	}
	/**
	 * Uses the same rollback as the base version, and rebuilds the prefix only after all four
	 * numbers parse.
	 */
	public boolean setAttribute(String room,String region,String order,String priority,String type){
		int _room = this.room, _region = this.region, _order = this.order, _priority = this.priority;
		boolean isSuccess = true;
		try{
			this.room = Integer.parseInt(room);
			this.region = Integer.parseInt(region);
			this.order = Integer.parseInt(order);
			this.priority = Integer.parseInt(priority);
			this.type = type;
			setSendBuffer();
		}catch(Exception e){
			this.room = _room;
			this.order = _order;
			this.priority = _priority;
			this.region = _region;
			isSuccess = false;
		}
		return isSuccess;
	}

	public void setRoom(int _room){
		room = _room;
		setSendBuffer();
	}
	public void setRegion(int _region){
		region = _region;
		setSendBuffer();
	}
	public void setOrder(int _order){
		order = _order;
		setSendBuffer();
	}
	public void setPriority(int _priority){
		priority = _priority;
		setSendBuffer();
	}
	public void setType(String _type){
		type = _type;
		setSendBuffer();
	}
	public String getStringCCM(){ // StringBufferを使ってXMLパケットを生成する
		// Cuts back to the prefix, dropping the previous value and IP tail.
		sendBuffer.delete(sendBufferBaseLength,sendBuffer.length());
		sendBuffer.append(df.format(value));
		String temp;
		try {
			// Looks up the local address on each call. InetAddress.toString gives name/literal, so
			// the text after the last slash is kept; on failure the IP tag carries 0.0.0.0.
			temp = InetAddress.getLocalHost().toString();
			temp = temp.substring(temp.lastIndexOf("/") + 1,temp.length());
		} 
		catch (UnknownHostException e) {
			temp = "0.0.0.0";
		}
		sendBuffer.append(new StringBuilder("</DATA><IP>").append(temp).append("</IP></UECS>").toString());
		return sendBuffer.toString();
	}
	private void setSendBuffer(){
		sendBuffer.delete(0,sendBuffer.length());
		// Produces, for example, <?xml version="1.0"?><UECS ver="1.00-E10"><DATA type="T" room="1"
		// region="2" order="3" priority="29">, and the value follows it directly.
		sendBuffer.append(new StringBuilder("<?xml version=\"1.0\"?><UECS ver=\"").append(ver).append("\"><DATA type=\"")
				.append(type).append("\" room=\"").append(Integer.toString(room)).append("\" region=\"")
				.append(Integer.toString(region)).append("\" order=\"").append(Integer.toString(order))
				.append("\" priority=\"").append(Integer.toString(priority)).append("\">").toString());
		sendBufferBaseLength = sendBuffer.length();
	}
}
