/*
 * An empty public class with no members, its unused warnings suppressed.
 */
package queq.hospital.counter;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
