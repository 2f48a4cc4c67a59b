/*
 * CheckedTextView that, when inflated with an AttributeSet, replaces its typeface with an asset
 * font chosen from the bold and italic bits of the current typeface or the XML textStyle. The
 * Context-only constructor leaves the default typeface. Line spacing is reduced by five dp only on
 * versions after KitKat, not on KitKat itself.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.CheckedTextView;

import androidx.annotation.Nullable;

public class CheckedTextViewCustomRSU extends CheckedTextView {

    public CheckedTextViewCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(attrs);
    }

    public CheckedTextViewCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(attrs);
    }

    public CheckedTextViewCustomRSU(Context context) {
        super(context);
    }

    private void setTypeface(@Nullable AttributeSet attrs) {

        // In a layout preview below Lollipop, no font is loaded.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            // Only android:textStyle is read; 0 (normal) is used when it is not set.
            int[] attributes = new int[]{android.R.attr.textStyle};

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attributes);
            style = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        Typeface type;
        String fontName;
        Typeface temp = getTypeface();

        if (temp != null) {
            // The combined BOLD_ITALIC value 3 must be checked before ITALIC 2 and BOLD 1, since a
            // bold-italic style also matches both single-bit tests.
            if ((temp.getStyle() & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                fontName = "THSarabun-BoldItalic.ttf";
            } else if ((temp.getStyle() & Typeface.ITALIC) == Typeface.ITALIC || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                fontName = "fonts/RSU_Light.ttf"; // Light
            } else if ((temp.getStyle() & Typeface.BOLD) == Typeface.BOLD || (style & Typeface.BOLD) == Typeface.BOLD) {
                fontName = "fonts/RSU_BOLD.ttf";
            } else {
                fontName = "fonts/RSU_Regular.ttf"; // Regular
            }
        } else {
            // A null current typeface falls back to the regular file whatever textStyle says.
            fontName = "fonts/RSU_Regular.ttf"; // Regular
        }

        type = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(type);

        // A strict greater-than, so KitKat itself keeps its default spacing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            setLineSpacing(getPixelFromDp(getContext(),-5f), 1.f);

        }
    }

    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to px by densityDpi / 160, for example -5 dp at 480 dpi gives -15 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }
}
