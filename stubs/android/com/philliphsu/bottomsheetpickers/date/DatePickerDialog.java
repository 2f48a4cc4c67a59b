/*
 * Stand-in for the unserved library BottomSheetPickers (com.philliphsu.bottomsheetpickers): a
 * dialog fragment showing the platform date picker, which reports the chosen date to an
 * OnDateSetListener (month zero-based, as in Calendar.MONTH). Only the members the app calls.
 */
package com.philliphsu.bottomsheetpickers.date;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private OnDateSetListener listener;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.listener = callBack;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opens the platform's date dialog, while BottomSheetPickers draws its own picker in a
        // bottom sheet.
        Bundle args = requireArguments();
        return new android.app.DatePickerDialog(requireContext(),
                (view, year, month, dayOfMonth) -> {
                    // After the fragment is recreated the listener field is gone; the host
                    // activity is the listener then.
                    OnDateSetListener target = listener != null ? listener
                            : getActivity() instanceof OnDateSetListener ? (OnDateSetListener) getActivity() : null;
                    if (target != null) {
                        target.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
                    }
                },
                args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY));
    }
}
