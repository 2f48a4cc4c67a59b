/*
 * How a chosen icon looks is left to drawables declared for the selected state; setSelector only
 * flips that state.
 */
package queq.hospital.counter.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An icon button of the add-service dialog that shows whether it is the chosen icon.
 */
public class ButtonSelectIcon extends AppCompatImageButton {

    public ButtonSelectIcon(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls.
     */
    public ButtonSelectIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks this icon as chosen or not (the selected drawable state). */
    public void setSelector(boolean isSelect) {
        // setSelected refreshes the drawable state, so the change shows at once.
        setSelected(isSelect);
    }
}
