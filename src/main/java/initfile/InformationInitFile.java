/*
 * Collects House entries built from the init file, in insertion order.
 */
package initfile;

import java.util.ArrayList;

public class InformationInitFile {
	public ArrayList<House> house = new ArrayList<House>();

	public void addHouse(House _house){
		house.add(_house); 
	}
	
}
