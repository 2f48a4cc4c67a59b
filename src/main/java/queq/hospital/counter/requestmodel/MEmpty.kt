/*
 * Serializable type with no state, so its instances carry no data.
 */
package queq.hospital.counter.requestmodel

import java.io.Serializable

class MEmpty : Serializable
