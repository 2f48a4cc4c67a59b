/*
 * A Serializable class with no fields, usable as an empty request body.
 */
package queq.hospital.counter.requestmodel;

import java.io.Serializable;

@SuppressWarnings("serial")
public class M_Empty implements Serializable{

}
