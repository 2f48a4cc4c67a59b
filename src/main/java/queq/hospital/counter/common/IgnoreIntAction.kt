/*
 * Int callback whose invoke does nothing with the value given.
 */
package queq.hospital.counter.common

object IgnoreIntAction : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
