/*
 * WheelPicker reads getValue for each drawn row and getTextWithMaximumLength for its measured
 * width.
 */
package queq.hospital.counter.activity.ui.appointment

/**
 * Supplies the text of each wheel position to a WheelPicker.
 */
abstract class WheelAdapter {

    abstract fun getValue(position: Int): String

    abstract fun getPosition(vale: String): Int

    /**
     * The longest text the wheel shows; the picker measures its width from it.
     */
    abstract fun getTextWithMaximumLength(): String
}
