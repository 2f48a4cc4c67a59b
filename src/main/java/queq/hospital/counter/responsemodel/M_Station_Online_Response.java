/*
 * Response model that adds a list of online switch stations to what it inherits from MReturn.
 */
package queq.hospital.counter.responsemodel;

import java.util.ArrayList;

public class M_Station_Online_Response extends MReturn {

	/**
	 * Starts empty, so the getter returns a non-null list until a setter call replaces it.
	 */
	private ArrayList<M_Switch_Station_Online> station_list = new ArrayList<M_Switch_Station_Online>();

	public ArrayList<M_Switch_Station_Online> getStation_list() {
		return station_list;
	}
	public void setStation_list(ArrayList<M_Switch_Station_Online> station_list) {
		// Stores the caller's list itself, so later changes to that list show here.
		this.station_list = station_list;
	}
	

}
