/*
 * Dialog for adding a service, in which the user picks one of eight icon buttons and one of four
 * type buttons, each group acting as a single-choice selection. The constructor removes the title,
 * makes the window background transparent and turns off cancelling, then init registers the dialog
 * itself as the click listener for every button. onClick sorts the clicked view into the icon,
 * type, close or add group. selectIcon and selectType clear the previous choice in their group
 * before marking the new one, while close and add both only dismiss.
 */
package queq.hospital.counter.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import queq.hospital.counter.R;

public class DialogAddService extends Dialog implements View.OnClickListener {
    private Context context;
    private ButtonCustomRSU btAddService;
    private ImageButton btClose;

    /**
     * Currently chosen icon; null until the first icon is clicked.
     */
    private ButtonSelectIcon buttonSelectIcon;
    /**
     * Currently chosen type button; null until the first type is clicked.
     */
    private ImageButton imTypeSelect;


    private ButtonSelectIcon btIcon1;
    private ButtonSelectIcon btIcon2;
    private ButtonSelectIcon btIcon3;
    private ButtonSelectIcon btIcon4;
    private ButtonSelectIcon btIcon5;
    private ButtonSelectIcon btIcon6;
    private ButtonSelectIcon btIcon7;
    private ButtonSelectIcon btIcon8;

    private ImageButton imTypeA;
    private ImageButton imTypeB;
    private ImageButton imTypeC;
    private ImageButton imTypeD;

    public DialogAddService(Context context) {
        super(context);
        this.context = context;
        // Window features have to be requested before any content is added to the window, so this
        // stays ahead of init.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close the dialog; only the close and add buttons
        // do.
        setCancelable(false);

        init();
    }

    private void init() {
        btClose = findViewById(R.id.btClose);
        btAddService = findViewById(R.id.btAddService);
        /** set click **/
        imTypeA.setOnClickListener(this);
        imTypeB.setOnClickListener(this);
        imTypeC.setOnClickListener(this);
        imTypeD.setOnClickListener(this);

        btIcon1.setOnClickListener(this);
        btIcon2.setOnClickListener(this);
        btIcon3.setOnClickListener(this);
        btIcon4.setOnClickListener(this);
        btIcon5.setOnClickListener(this);
        btIcon6.setOnClickListener(this);
        btIcon7.setOnClickListener(this);
        btIcon8.setOnClickListener(this);

        btClose.setOnClickListener(this);
        btAddService.setOnClickListener(this);

    }

    private void selectType(ImageButton imTypeSelect) {
        // Skipped on the first pick, when nothing is selected yet.
        if(this.imTypeSelect != null){
            this.imTypeSelect.setSelected(false);
        }
        this.imTypeSelect = imTypeSelect;
        // The selected state is what the button's state-list drawables react to.
        imTypeSelect.setSelected(true);
    }

    private void selectIcon(ButtonSelectIcon buttonSelectIcon) {
        if(this.buttonSelectIcon != null){
            // Unmarks the old icon so that at most one icon shows as chosen.
            this.buttonSelectIcon.setSelector(false);
        }
        this.buttonSelectIcon = buttonSelectIcon;
        buttonSelectIcon.setSelector(true);
    }

    @Override
    public void onClick(View view) {

        // View does not override equals, so these comparisons test for the same instance.
        if (view.equals(btIcon1)||
                view.equals(btIcon2) ||
                view.equals(btIcon3) ||
                view.equals(btIcon4) ||
                view.equals(btIcon5) ||
                view.equals(btIcon6) ||
                view.equals(btIcon7) ||
                view.equals(btIcon8) ){

            // The cast holds because the view matched one of the eight icon fields.
            selectIcon((ButtonSelectIcon) view);

        } else if (view.equals(imTypeA)||
                view.equals(imTypeB) ||
                view.equals(imTypeC) ||
                view.equals(imTypeD)){

            selectType((ImageButton) view);

        } else if (view.equals(btClose)) {
            dismiss();
        } else if (view.equals(btAddService)) {
            // Add also just dismisses; the chosen icon and type stay in the dialog's fields.
            dismiss();
        }
    }
}
