/*
 * Button that, when built from XML, swaps its typeface for a font file loaded from app assets. The
 * file is chosen from the bold and italic bits of either the current typeface or the
 * android:textStyle attribute. The Context-only constructor skips setTypeface, so a button built
 * in code keeps its default typeface. After the font is set, line spacing is tightened by five dp
 * on KitKat and later.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;

import androidx.annotation.Nullable;

public class ButtonCustomRSU extends Button {

    Context context;

    public ButtonCustomRSU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    public ButtonCustomRSU(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    public ButtonCustomRSU(Context context) {
        super(context);
        this.context = context;
    }

    private void setTypeface(@Nullable AttributeSet attrs) {

        // In a layout preview below Lollipop, font loading is skipped and the view keeps its
        // default typeface.
        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            // Reads only android:textStyle; if it is absent, the value defaults to 0 (normal).
            int[] attributes = new int[]{android.R.attr.textStyle};

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attributes);
            style = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        Typeface type;
        String fontName;
        Typeface temp = getTypeface();

        if (temp != null) {
            // BOLD_ITALIC (3) is tested first because it contains both the BOLD (1) and ITALIC (2)
            // bits; textStyle "bold|italic" gives 3 and takes this branch instead of the italic
            // one.
            if ((temp.getStyle() & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                fontName = "THSarabun-BoldItalic.ttf";
            } else if ((temp.getStyle() & Typeface.ITALIC) == Typeface.ITALIC || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                fontName = "fonts/RSU_Light.ttf";
            } else if ((temp.getStyle() & Typeface.BOLD) == Typeface.BOLD || (style & Typeface.BOLD) == Typeface.BOLD) {
                fontName = "fonts/RSU_BOLD.ttf";
            } else {
                fontName = "fonts/RSU_Regular.ttf"; // Regular
            }
        } else {
            // With no current typeface, the regular file is used and textStyle is ignored.
            fontName = "fonts/RSU_Regular.ttf"; // Regular
        }

        type = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // A negative extra amount pulls lines closer together, and the multiplier of 1 keeps
            // the font's own line height.
            setLineSpacing(getPixelFromDp(getContext(),-5f), 1.f);

        }
    }

    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi / 160, so -5 dp becomes -10 px at 320 dpi and stays -5 px at 160
        // dpi.
        return dp * (displayMetrics.densityDpi / 160f);
    }
}
