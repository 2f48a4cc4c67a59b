/*
 * Settings screen for a counter station. It lists the current print and queue preferences from
 * pref, handles log out, and applies typed text commands from DialogCommand that rewrite those
 * preferences. After a command changes a preference, refresh restarts the activity so init and
 * setListAdapter rebuild the rows from the stored values. Language changes go through
 * callChangeStaffLanguage, which relabels the screen, rebuilds the list and writes the code to the
 * auto-login file. A queue reset posts a request through the inherited networkConnect and rebuilds
 * the list on success.
 */
package queq.hospital.counter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.connect.service.CheckResult;
import com.connect.service.DialogCreate;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import queq.hospital.counter.R;
import queq.hospital.counter.adapter.SettingItemAdapter;
import queq.hospital.counter.customui.HeaderView;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.dialog.DialogCommand;
import queq.hospital.counter.dialog.DialogDepartmentCommand;
import queq.hospital.counter.dialog.DialogFragmentSelectLanguage;
import queq.hospital.counter.dialog.SpeedTestDialogFragment;
import queq.hospital.counter.helper.AutoLogin;
import queq.hospital.counter.helper.Constant;
import queq.hospital.counter.helper.General;
import queq.hospital.counter.helper.GlobalVar;
import queq.hospital.counter.helper.GlobalVar2;
import queq.hospital.counter.packagemodel.M_SettingList;
import queq.hospital.counter.requestmodel.M_Empty;
import queq.hospital.counter.responsemodel.M_Result;

import retrofit2.Call;

import service.library.connection.listener.CallBack;

/**
 * Implements the click listener itself, so one onClick serves the back button, the logout row and
 * the command row, telling them apart by view equality.
 */
public class SettingActivity extends BaseQueQActivity implements View.OnClickListener {

    private ImageButton ibtBack;
    private LinearLayout layoutLogout, layoutCommand;
    private SettingItemAdapter mAdapter;
    private String txtPrint , txtNotPrint , txtPrintAmount ,
            txtPrintDepartment , txtPrintRoom , txtPrintQRcode ,
    txtPrintWaiting, txtVersion ,txtSubmitQueueType;
    /**
     * Disposed in onDestroy when it is non-null.
     */
    private Disposable disposableCallChange;
    private TextViewCustomRSU  txtCommand1 ,userName, tvLogOut, etUsername , tvTitle , txtLeft1 ,  txtLogout1,textCommand ;

    /**
     * Shared with the adapter and the row click listener. setListAdapter clears and refills this
     * same instance, and the listener indexes it by clicked position.
     */
    private ArrayList<M_SettingList> mSettingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_setting);

        // Called for its side effect; the returned instance is not kept.
        GlobalVar.getInstance(this);
        tvTitle = (TextViewCustomRSU) findViewById(R.id.tvSettingToolbar);
        textCommand = (TextViewCustomRSU) findViewById(R.id.textCommand);
        tvLogOut = (TextViewCustomRSU) findViewById(R.id.tvLogOut);


//        ripple
        MaterialRippleLayout.on(findViewById(R.id.ibtBack))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(10)
                .create();

        MaterialRippleLayout.on(findViewById(R.id.layoutLogout))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();

        MaterialRippleLayout.on(findViewById(R.id.layoutCommand))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();


        // Binds views, click listeners, the header and the initial list; the ripple wrappers above
        // are created first.
        init();

        mProgressDialog.setTitle(R.string.text_dialog_loading);
        mProgressDialog.setCancelable(false);

    }

    @Override
    public void init() {
        // Base initialization runs before this method reads multiStation and pref.
        super.init();

        HeaderView headerView = (HeaderView) findViewById(R.id.headerSetting);
        ibtBack = (ImageButton) findViewById(R.id.ibtBack);
        layoutLogout = (LinearLayout) findViewById(R.id.layoutLogout);
        layoutCommand = (LinearLayout) findViewById(R.id.layoutCommand);
        etUsername = (TextViewCustomRSU) findViewById(R.id.etUsername);

        ListView configList = (ListView) findViewById(R.id.listConfig);

        layoutLogout.setOnClickListener(this);
        layoutCommand.setOnClickListener(this);
        ibtBack.setOnClickListener(this);

        // strip the JSON array brackets around the station name
        String depName = multiStation.getStationName().replace("[\"" , "");
        // For a stored name such as ["OPD"], the two replaces leave OPD. replace removes every
        // occurrence, not only those at the ends.
        depName = depName.replace("\"]" , "");
        headerView.setContent(pref.getHospitalName(), depName, true, true);
        headerView.hidePrinter(true);

        // Starts out on the empty list; setListAdapter fills it at once and attaches a fresh
        // adapter in its place.
        mAdapter = new SettingItemAdapter(getApplicationContext(), mSettingList);
        configList.setAdapter(mAdapter);
        setListAdapter();
    }

    /**
     * Builds a two-item single-choice dialog. The preselected item is 0 when mlang equals the
     * first label and 1 for any other text. Picking the other item maps 0 to LANGUAGE_EN and 1 to
     * LANGUAGE_TH (default EN) and applies it through callChangeStaffLanguage.
     */
    private void showDialogLang(String mlang) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final CharSequence[] items = {"English", "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22"};
        final ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(this, R.layout.view_checked, items);

        final int language;
        if (mlang.contentEquals(items[0])) {
            language = 0;
        } else {
            language = 1;
        }

        //set show radio button
        builder.setSingleChoiceItems(arrayAdapter, language, (dialog, which) -> {

            // Re-selecting the already-checked item only closes the dialog, with no language
            // change.
            if (language != which) {

                String language1Code;
                switch (which) {
                    case 0:
                        language1Code = Constant.LANGUAGE_EN;
                        break;
                    case 1:
                        language1Code = Constant.LANGUAGE_TH;
                        break;
                    default:
                        language1Code = Constant.LANGUAGE_EN;
                }

                callChangeStaffLanguage(language1Code);
            }

            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * On dismissal the language is read from GlobalVar2 rather than from the dialog, so whatever
     * value is stored there at that moment is applied.
     */
    private void dialogSelectLanguage() {
        DialogFragmentSelectLanguage al = new DialogFragmentSelectLanguage();
        al.show(getSupportFragmentManager(), "language");
        al.setDialogDismissListener(v -> {
            callChangeStaffLanguage(GlobalVar2.INSTANCE.getLang());
        });
    }

/////////// Language ////////////
//    change language
    public void callChangeStaffLanguage(String mlang) {

        String token = pref.getUserToken();
        // The language is set before setText and setListAdapter re-read string resources for the
        // header labels and the rows.
        setDefaultLanguage(mlang);

        setText();
        setListAdapter();

        AutoLogin autoLogin = new AutoLogin();
        // Clears the stored language and then writes the new code, so the auto-login file holds
        // only the latest choice.
        autoLogin.clearAuthFileLang();
        autoLogin.writeAuthFileLang(mlang);
    }


    private void setListAdapter() {
        // Cleared in place because the adapter built in init holds this same list instance.
        mSettingList.clear();
        mSettingList.add(new M_SettingList(R.drawable.ic_counter,  getString(R.string.txt_username), pref.getUserLogin()));
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_version), General.getVersion(this)));

        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_amount), Integer.toString(pref.getPrintAmount())));

        String value = pref.getReceiptShowDepartment().booleanValue() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_department), value));

        value = pref.getReceiptShowRoom().booleanValue() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_room), value));

        value = pref.getReceiptShowQRCode().booleanValue() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_qrcode), value));

        value = pref.getReceiptWaitQueue().booleanValue() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_waiting), value));

        // Shown as stored; the submit-type command only stores "department" or "room".
        value = pref.getSubmitQueue();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_submit_queue_type), value));

        value = pref.getReceiptChangeRoom().booleanValue() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_change_room), value));

        // Only the exact value "normal" shows the normal label; any other stored style shows the
        // short label.
        value = pref.getReceiptStyle().equals("normal") ? getResources().getText(R.string.txt_print_normal).toString() : getResources().getText(R.string.txt_print_short).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_recript_style), value));

        value = pref.getPrintTransfer() ? getResources().getText(R.string.txt_print_on).toString() : getResources().getText(R.string.txt_print_off).toString();
        mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_transfer), value));

        if (!pref.getReceiptCommentLine2().isEmpty())
            mSettingList.add(new M_SettingList(R.drawable.ic_via_walkin, getString(R.string.txt_print_comment2), pref.getReceiptCommentLine2()));


        mAdapter = new SettingItemAdapter(getApplicationContext(), mSettingList);
        ((ListView) findViewById(R.id.listConfig)).setAdapter(mAdapter);

        // Compares the clicked row's title to the txt_language string ignoring case via
        // toUpperCase; the empty-list check runs before get(position) is reached.
        mAdapter.setOnClickItemSettingListener(position -> {
            if (mSettingList.isEmpty()) {
            } else if (mSettingList.get(position).getTitle().toUpperCase().equals(getString(R.string.txt_language).toUpperCase())) {
                String mlang = mSettingList.get(position).getValue();
                dialogSelectLanguage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, logout delegates to the inherited logout, and the command row
        // opens the command dialog.
        if (v.equals(ibtBack)) {
            finish();
        } else if (v.equals(layoutLogout)) {
            Bundle fbParams = new Bundle();
            fbParams.putString("item_name", "Logout");
            fbParams.putString("content_type", "Button");
            logout(this);
        }else if (v.equals(layoutCommand)) {
            DialogCommand dialogCommand = new DialogCommand(this);
            dialogCommand.show();

            // Disabled while the command dialog is open so a second tap cannot open another; it is
            // re-enabled only when the dismiss listener fires.
            layoutCommand.setClickable(false);

            dialogCommand.setDialogDismissListener(result -> {
                layoutCommand.setClickable(true);
                // Branches are tested top to bottom, and most use contains. If one command's text
                // appears inside another's, the earlier branch wins. Reset queue, change
                // department and load test need an exact match.
                if(result.equals(getString(R.string.command_reset_queue))){
                    resetQueue();
                } else if ( result.equals(getString(R.string.command_change_department))){
                    // After the department dialog closes, this shows the
                    // command_reset_queue_success alert and rebuilds the rows in place without
                    // restarting.
                    DialogDepartmentCommand dialogDepartmentCommand = new DialogDepartmentCommand(this);
                    dialogDepartmentCommand.show();
                    dialogDepartmentCommand.setDialogDismissListener(r -> {
                        DialogCreate dia = new DialogCreate(this);
                        dia.Alert(getString(R.string.command_reset_queue_success));

                        setListAdapter();
                    });
                }else if ( result.equals(getString(R.string.command_reset_queue))){
                    DialogDepartmentCommand dialogDepartmentCommand = new DialogDepartmentCommand(this);
                    dialogDepartmentCommand.show();
                    dialogDepartmentCommand.setDialogDismissListener(r -> {
                        resetQueue();
                    });
                }else if (result.contains(getString(R.string.command_set_print_amount))) {
                    // The value is whatever remains after removing the command text and trimming.
                    // For the command text followed by " 3", that leaves "3", which matches the
                    // optional-minus-digits pattern and stores 3. Text such as "abc" shows the
                    // invalid-format toast and changes nothing.
                    int pAmount = 0;
                    String s = result.replace(getString(R.string.command_set_print_amount),"").trim();
                    if (s.matches("-?\\d+"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pAmount = Integer.parseInt(s);
                        pref.setPrintAmount(pAmount);
                        dia.Alert(getString(R.string.command_success));
                        // Restarts the screen so the rows reflect the saved amount.
                        refresh();
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_room))) {
                    // Boolean commands accept exactly "true" or "false" in lower case; "TRUE" or
                    // "yes" falls to the invalid-format toast.
                    String s = result.replace(getString(R.string.command_set_print_room),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptShowRoom(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_department))) {
                    String s = result.replace(getString(R.string.command_set_print_department),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptShowDepartment(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_qrcode))) {
                    String s = result.replace(getString(R.string.command_set_print_qrcode),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptShowQRCode(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_comment_line1))) {
                    String s = result.replace(getString(R.string.command_set_print_comment_line1),"").trim();
                    DialogCreate dia = new DialogCreate(this);
                    pref.setReceiptCommentLine1(s);
                    dia.Alert(getString(R.string.command_success));
                    refresh();
                }else if (result.contains(getString(R.string.command_set_print_comment_line2))) {
                    String s = result.replace(getString(R.string.command_set_print_comment_line2),"").trim();
                    DialogCreate dia = new DialogCreate(this);
                    pref.setReceiptCommentLine2(s);
                    dia.Alert(getString(R.string.command_success));
                    refresh();
                }else if (result.contains(getString(R.string.command_set_print_waiting_queue))) {
                    String s = result.replace(getString(R.string.command_set_print_waiting_queue),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptWaitQueue(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_change_room))) {
                    String s = result.replace(getString(R.string.command_set_print_change_room),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptChangeRoom(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_submit_queue_type))) {
                    // Only the lower-case values "department" or "room" are stored; setListAdapter
                    // shows them as typed.
                    String s = result.replace(getString(R.string.command_set_submit_queue_type),"").trim();
                    if (s.equals("department") || s.equals("room"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setSubmitQueue(s);
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_style))) {
                    String s = result.replace(getString(R.string.command_set_print_style),"").trim();
                    // Only "normal" or "short" is accepted, matching the two labels setListAdapter
                    // maps to.
                    if (s.equals("normal") || s.equals("short"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setReceiptStyle(s);
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_print_transfer))) {
                    String s = result.replace(getString(R.string.command_set_print_transfer),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setPrintTransfer(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains( getString(R.string.command_show_api_parameter)) ) {
                    // Shows the stored API parameter wrapped in square brackets so empty or padded
                    // values are visible.
                    DialogCreate dia = new DialogCreate(this);
                    dia.Alert(String.format("[%s]",pref.getParameter()));

                }else if (result.equals( getString(R.string.command_show_load_test)) ) {
                    // Opens the load test screen through the inherited bottomActivity with request
                    // code 1001, then closes this screen.
                    Intent i = new Intent(this, LoadTestActivity.class);
                    bottomActivity(i, 1001);
                    finish();
                }
                else if (result.toUpperCase().contains( "test speed".toUpperCase()) ) {
                    SpeedTestDialogFragment.newInstance().show(getSupportFragmentManager(), "SpeedTestDialogFragment");
                }else if (result.toLowerCase().contains( "language" )) {
                    String s = result.toLowerCase().replace("language", "").trim();
                    if (s.equals("th") || s.equals("en"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setPrintLang(s);
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                }else if (result.contains(getString(R.string.command_set_scan_hn))) {
                    // Same exact "true"/"false" rule as the other boolean commands, stored with
                    // setScanHN.
                    String s = result.replace(getString(R.string.command_set_scan_hn),"").trim();
                    if (s.equals("true") || s.equals("false"))
                    {
                        DialogCreate dia = new DialogCreate(this);
                        pref.setScanHN(Boolean.parseBoolean(s));
                        dia.Alert(getString(R.string.command_success));
                        refresh();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.command_invalid_format), Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.command_not_found), Toast.LENGTH_LONG).show();
            });

        }
    }

    /**
     * Re-reads the three fixed labels so they pick up the language just applied.
     */
    public void setText() {
        tvTitle.setText(R.string.txt_setting);
        textCommand.setText(R.string.txt_command);
        tvLogOut.setText(R.string.txt_logout);

    }

    /**
     * Finishes this instance and starts a new one with the same intent. The new instance runs
     * onCreate and init again, so every row is rebuilt from the saved preferences.
     */
    private void refresh() {
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onDestroy() {

        // Disposed before the base teardown so no subscription outlives the activity.
        if (disposableCallChange != null) disposableCallChange.dispose();
        super.onDestroy();
    }

    /**
     * Posts a reset with the stored user token and an empty body. On a non-null result,
     * CheckResult decides from the return code. Success shows an alert and rebuilds the rows;
     * otherwise the alert reads "Error <code>: <message>". An exception during the check is shown
     * as a toast with its message, and a null result shows nothing.
     */
    public void resetQueue() {

        networkConnect.callService(networkConnect.service().callResetQueue(pref.getUserToken(),new M_Empty()),
                new CallBack<M_Result>() {
                    @Override
                    public void onSuccess(Call<M_Result> call, M_Result result) {
                        DialogCreate dia = new DialogCreate(SettingActivity.this);
                        if (result != null) {
                            try {
                                if (CheckResult.checkSusscess(result.getReturn_code())) {
                                    dia.Alert(getString(R.string.command_reset_queue_success));
                                    setListAdapter();
                                } else {
                                    dia.Alert(String.format("Error %s: %s", result.getReturn_code(), result.getReturn_message()));
                                }
                            } catch (Exception e) {
                                //error api
                                Toast.makeText(getApplication(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    // A network failure leaves the screen unchanged and shows no message.
                    @Override
                    public void onError(Call<M_Result> call, Throwable t) {
                        //error network
                    }
                });
    }

}
