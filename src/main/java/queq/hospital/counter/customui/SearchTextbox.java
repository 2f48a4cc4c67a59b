/*
 * Edit text used as a search box that swaps its typeface for an asset font picked from the bold
 * and italic bits of the current typeface or the XML textStyle. Every constructor returns right
 * after super when shown in a layout preview, so no font is loaded there. The Context-only
 * constructor never sets a font. Line spacing is tightened by five dp on KitKat and later.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class SearchTextbox extends AppCompatEditText {
    Context context;

    public SearchTextbox(Context context) {
        super(context);
        // Returning here in preview also leaves the context field null.
        if (isInEditMode()) return;
        this.context = context;
    }

    public SearchTextbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) return;
        this.context = context;
        setTypeface(attrs);
    }

    public SearchTextbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        this.context = context;
        setTypeface(attrs);
    }

    private void setTypeface(@Nullable AttributeSet attrs) {

        if (isInEditMode() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int style = Typeface.NORMAL;
        if (attrs != null) {
            // Only android:textStyle is read, defaulting to 0 (normal).
            int[] attributes = new int[]{android.R.attr.textStyle};

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attributes);
            style = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        Typeface type;
        String fontName;
        Typeface temp = getTypeface();

        if (temp != null) {
            // Bold-italic (3) is tested before italic (2) and bold (1) because its value contains
            // both bits.
            if ((temp.getStyle() & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC || (style & Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
                fontName = "THSarabun-BoldItalic.ttf"; // BoldItalic
            } else if ((temp.getStyle() & Typeface.ITALIC) == Typeface.ITALIC || (style & Typeface.ITALIC) == Typeface.ITALIC) {
                fontName = "fonts/open_sans_light.ttf"; // Light
            } else if ((temp.getStyle() & Typeface.BOLD) == Typeface.BOLD || (style & Typeface.BOLD) == Typeface.BOLD) {
                fontName = "fonts/open_sans_bold.ttf"; // bold
            } else {
                fontName = "fonts/open_sans.ttf"; // Regular
            }
        } else {
            // With no current typeface, the regular file is used regardless of textStyle.
            fontName = "fonts/open_sans.ttf"; // Regular
        }

        type = Typeface.createFromAsset(getContext().getAssets(), fontName);
        setTypeface(type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Greater-or-equal, so KitKat itself also gets the tighter spacing.
            setLineSpacing(getPixelFromDp(getContext(),-5f), 1.f);

        }
    }

    public float getPixelFromDp(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 converts dp to px; -5 dp at 240 dpi gives -7.5 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }
}
