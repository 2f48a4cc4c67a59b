/*
 * A callback that gets a WheelPicker with its old and new values as nullable strings.
 */
package queq.hospital.counter.activity.ui.appointment

interface OnValueChangeListener {
    fun onValueChange(picker: WheelPicker?, oldVal: String?, newVal: String?)
}
