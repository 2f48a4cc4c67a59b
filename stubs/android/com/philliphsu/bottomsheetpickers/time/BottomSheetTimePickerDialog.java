/*
 * Stand-in for the unserved library BottomSheetPickers (com.philliphsu.bottomsheetpickers): the
 * app only implements the time listener and never opens a time dialog, so only the listener
 * type is provided.
 */
package com.philliphsu.bottomsheetpickers.time;

import android.view.ViewGroup;

/**
 * A plain class here, while in BottomSheetPickers it is a bottom-sheet dialog fragment.
 */
public class BottomSheetTimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(ViewGroup viewGroup, int hourOfDay, int minute);
    }
}
