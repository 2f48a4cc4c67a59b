/*
 * A text view that swaps its font for one loaded from app assets and pulls line spacing in by 5 dp
 * on releases after KitKat. Code-built views always get the regular font. Views from XML pick a
 * file from the style bits of the current typeface or the textStyle attribute when a typeface
 * exists, using the same table as the matching edit field.
 */
package queq.hospital.counter.customui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextViewCustomRSU : AppCompatTextView {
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

    constructor(context: Context) : super(context) {
        this.context = context
        // Explicit this chooses the no-argument overload, which loads the regular font.
        this.setTypeface()
    }

    private fun setTypeface() {

        // Skipped in the layout editor before Lollipop, leaving the default font.
        if (isInEditMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        this.setTypeface(Typeface.createFromAsset(context.assets, "fonts/RSU_Regular.ttf"));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            this.setLineSpacing(getPixelFromDp(this.context, -5f), 1F)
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
            // The typed array goes back to the pool after reading, so it is not used again.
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

        typeface = Typeface.createFromAsset(context.assets, typefaceAsset)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) this.setLineSpacing(getPixelFromDp(this.context, -5f), 1F)
    }

    fun getPixelFromDp(context: Context, dp: Float): Float {
        // Float division keeps fractions: at 240 dpi, -5 dp gives -7.5 px.
        return dp * (context.resources.displayMetrics.densityDpi / 160F)
    }
}
