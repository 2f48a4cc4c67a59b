/*
 * Declares an empty public class with no fields or methods.
 */
package queq.hospital.counter;

public class DataBindingInfo {
}
