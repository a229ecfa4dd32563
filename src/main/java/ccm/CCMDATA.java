/*
 * Holds the five attributes that identify one CCM channel (room, region, order, priority, type)
 * and its numeric value. The receive and send subclasses add network and timing state. The fields
 * are protected, so UECS_Manager in the same package reads them directly.
 */
package ccm;

public class CCMDATA{
	/**
	 * An object built with the no-argument constructor starts at zero, with priority 29.
	 */
	protected int room = 0, order = 0, region = 0, priority = 29;
	protected String type = "";
	public double value = 0;
	public CCMDATA(){}
	/**
	 * Assigns the fields directly rather than through the setters. CCMDATASendE10 overrides the
	 * setters to rebuild a buffer that does not yet exist while this constructor runs.
	 */
	public CCMDATA(int room,int region,int order,int priority,String type){
		this.room = room;
		this.region = region;
		this.order = order;
		this.priority = priority;
		this.type = type;
	}
	public void setAttribute(int room,int region,int order,int priority,String type){
		this.room = room;
		this.region = region;
		this.order = order;
		this.priority = priority;
		this.type = type;
	}
	/**
	 * Parses the four numbers in order and restores all four on any failure. type is written only
	 * after every parse succeeds. Example: order "x" throws after room and region were set, both
	 * are put back, and false is returned.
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
		}catch(Exception e){
			this.room = _room;
			this.order = _order;
			this.priority = _priority;
			this.region = _region;
			isSuccess = false;
		}
		return isSuccess;
	}
	public int getRoom() {
		return room;
	}
	public void setRoom(int room) {
		this.room = room;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public int getRegion() {
		return region;
	}
	public void setRegion(int region) {
		this.region = region;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
