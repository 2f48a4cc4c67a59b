/*
 * Toggle button that, when inflated from XML, loads an asset font chosen from the bold and italic
 * bits of its current typeface or the textStyle attribute. The Context-only constructor leaves the
 * default typeface. Line spacing is reduced by five dp only on versions newer than KitKat.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

public class ToggleButtonCustomRSU extends ToggleButton {

    public ToggleButtonCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(attrs);
    }

    public ToggleButtonCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(attrs);
    }

    public ToggleButtonCustomRSU(Context context) {
        super(context);
    }

    private void setTypeface(@Nullable AttributeSet attrs) {

        // In a layout preview below Lollipop, the asset font is not loaded.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            // Reads android:textStyle alone, treating an absent value as 0 (normal).
            int[] attributes = new int[]{android.R.attr.textStyle};

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attributes);
            style = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        Typeface type;
        String fontName;
        Typeface temp = getTypeface();

        if (temp != null) {
            // Order matters: the bold-italic value 3 would also pass the italic and bold bit
            // tests, so it is checked first.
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
            // A null current typeface always gets the regular file.
            fontName = "fonts/RSU_Regular.ttf"; // Regular
        }

        type = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(type);

        // Strictly after KitKat, unlike the button and search box, which include KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            setLineSpacing(getPixelFromDp(getContext(),-5f), 1.f);

        }
    }

    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to px as dp × densityDpi / 160, so -5 dp at 320 dpi gives -10 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }
}
