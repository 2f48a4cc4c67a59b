/*
 * An editable text field that loads its font from app assets, choosing the file from the style
 * bits of its current typeface and the XML textStyle attribute, then pulls line spacing in by 5
 * dp. Each constructor stores the context before any font loading, because loading reads the
 * context's assets.
 */
package queq.hospital.counter.customui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

class EditTextCustomRSU : AppCompatEditText {
    internal lateinit var context: Context

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.context = context
        setTypeface(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        setTypeface(attrs)
    }

    /**
     * Unlike the attribute constructors, this one applies no asset font.
     */
    constructor(context: Context) : super(context) {
        this.context = context
    }
    fun setTextChangeLanguage(message : String){
        this.setText(message)
    }

    fun setMaxLength(length: Int) {
        // Replaces every existing input filter with one length cap.
        this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    /**
     * Only "decimal" and the one other literal are acted on; any other value leaves the input type
     * as is.
     */
    fun setFormat(format: String) {
        if (format == "decimal") {
            this.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else if (format == "xxxxxxxxxxxxx") {
            this.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            this.setMaxLength(17)
        }
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    private fun setTypeface(attrs: AttributeSet?) {

        if (isInEditMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        var textStyle = Typeface.NORMAL
        if (attrs != null) {
            val a = context
                .obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textStyle))
            textStyle = a.getInt(0, Typeface.NORMAL)
            a.recycle()
        }

        // without a current typeface the regular font is always used
        var typefaceAsset: String =
            when {
                // bold italic
                typeface != null && (typeface.style and 3 == 3 || textStyle and 3 == 3) -> "THSarabun-BoldItalic.ttf"
                // light
                typeface != null && (typeface.style and 2 == 2 || textStyle and 2 == 2) -> "fonts/RSU_Light.ttf"
                // bold
                typeface != null && (typeface.style and 1 == 1 || textStyle and 1 == 1) -> "fonts/RSU_BOLD.ttf"
                // regular
                else -> "fonts/RSU_Regular.ttf"
            }

        // Mask 3 is tested first because 3 also passes the 2 and 1 tests; e.g. textStyle 1 gives 1
        // and 3 = 1 and 1 and 2 = 0, so RSU_BOLD loads, provided a typeface was already set.
        typeface = Typeface.createFromAsset(context.assets, typefaceAsset)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLineSpacing(getPixelFromDp(this.context, -5f), 1F)
        }
    }

    fun getPixelFromDp(context: Context, dp: Float): Float {
        // Scales dp by densityDpi over 160; at 320 dpi, -5 dp becomes -10 px.
        return dp * (context.resources.displayMetrics.densityDpi / 160F)
    }
}
