/*
 * Static helpers that build an AlertDialog and show it at once, with either one button or two.
 * None of them return the dialog, so callers cannot dismiss it themselves.
 */
package service.library.app;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;

import service.library.R;

public class DialogCreate {
	public static void Alert(Context context, CharSequence message, CharSequence title) {
		Builder alert = new Builder(context);
		alert.setTitle(title);
		alert.setMessage(message);
		// A null listener means the button only closes the dialog.
		alert.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
		alert.show();
	}
	
	public static void Alert(Context context, CharSequence message) {
		// Only this overload catches exceptions. Any failure while building or showing the dialog
		// is silently dropped here, whereas the other overloads let it propagate.
		try{
			Builder alert = new Builder(context);
			alert.setMessage(message);
			alert.setNegativeButton(context.getResources().getString(R.string.text_dialog_ok), null);
			alert.show();
		}catch (Exception e) {
		}
	}
	
	public static void Alert(Context context, CharSequence message, CharSequence buttonName, DialogInterface.OnClickListener listener) {
		Builder alert = new Builder(context);
		alert.setMessage(message);
		alert.setNegativeButton(buttonName, listener);
		alert.show();
	}
	
	public static void Alert2Button(Context context, String message, String button1, String button2, DialogInterface.OnClickListener buttonNegativeListener, DialogInterface.OnClickListener buttonPositiveListener) {
		Builder alert = new Builder(context);
		alert.setMessage(message);
		// button1 becomes the negative button and button2 the positive one, and each is paired
		// with the listener in the same position.
		alert.setNegativeButton(button1, buttonNegativeListener);
		alert.setPositiveButton(button2, buttonPositiveListener);
		alert.show();
	}

}
