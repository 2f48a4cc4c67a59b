/*
 * Radio button that, when built with an AttributeSet, always uses the regular font file from
 * assets, whatever textStyle is set to. The Context-only constructor keeps the platform typeface.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButtonCustom extends AppCompatRadioButton {

    Context context;

    public RadioButtonCustom(Context context) {
        super(context);
        this.context = context;
    }

    public RadioButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface(attrs);
    }

    public RadioButtonCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(attrs);
    }

    private void setTypeface(@Nullable AttributeSet attrs) {

        String fontName;
        // A single fixed file, so bold or italic textStyle values never change the font.
        fontName = "fonts/RSU_Regular.ttf"; // Regular

        // Runs in every constructor that has attrs, including in layout preview, because no
        // edit-mode check precedes it.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));

        if (attrs != null) {
            int[] attributes = new int[]{android.R.attr.textStyle};

            getContext().obtainStyledAttributes(attrs, attributes).recycle();
        }
    }
}
