/*
 * Dialog that lets the counter pick one of four queue types, A to D, and reports the choice to a
 * caller-supplied listener before closing itself. The constructor builds the view, wraps each type
 * button in a ripple, makes the dialog non-cancelable and wires the clicks. onCreate runs when the
 * dialog is first shown and starts a language-list request on a new thread while a progress dialog
 * is visible; dismiss disposes that request's subscription. The language rows and their adapter
 * share the indexSelected field, which marks the checked row, and the recycler that would hold
 * them is hidden in the constructor.
 */
package queq.hospital.counter.dialog.queue.type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.ButtonCustomRSU;
import queq.hospital.counter.customui.RadioButtonCustom;
import queq.hospital.counter.datamodel.MasterLanguage;
import queq.hospital.counter.helper.MultiStation;
import queq.hospital.counter.helper.SharedPref;
import queq.hospital.counter.helper.URLRequest;
import queq.hospital.counter.requestmodel.LanguageListRequest;
import queq.hospital.counter.service.CallService;

import service.library.connection.NetworkConnect;

public class DialogQueueType extends Dialog implements View.OnClickListener {

    /**
     * Set through setOnDismissListener; when null, clicks still dismiss the dialog but no caller
     * is told what was chosen.
     */
    private OnDialogDismissListener mOnDismissListener;
    private ButtonCustomRSU  queueTypeA, queueTypeB, queueTypeC, queueTypeD;
    private ImageButton btBack;
    private SharedPref pref;
    private ProgressDialog mProcessView;
    private LanguageAdapter languageAdapter;
    private Disposable disposable;
    /**
     * Position of the checked language row; starts at the first row and is moved by row clicks in
     * LanguageAdapter.
     */
    private int indexSelected = 0;
    private Activity mActivity;

    public DialogQueueType(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_queq_type);
        mActivity = activity;

        // Each ripple wrapper uses a black overlay at 0.2 alpha with rounded corners of 50, the
        // same settings for all four type buttons.
        MaterialRippleLayout.on(findViewById(R.id.queueTypeA))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create();
        MaterialRippleLayout.on(findViewById(R.id.queueTypeB))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create();
        MaterialRippleLayout.on(findViewById(R.id.queueTypeC))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create();

        MaterialRippleLayout.on(findViewById(R.id.queueTypeD))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create();

        // The transparent decor background lets the layout's own shape show; width fills the
        // screen while height follows the content. Inside this check, setCancelable(false) stops
        // the back key and outside touches from closing the dialog, so it closes only through its
        // buttons.
        if (this.getWindow() != null) {
            this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setCancelable(false);
        }

        pref = new SharedPref(activity);

        // Progress dialog shown for the duration of the language request; the user cannot cancel
        // it.
        mProcessView = new ProgressDialog(activity);
        mProcessView.setTitle(R.string.text_dialog_loading);
        mProcessView.setCancelable(false);

        btBack = findViewById(R.id.ibtBack);
        queueTypeA = findViewById(R.id.queueTypeA);
        queueTypeB = findViewById(R.id.queueTypeB);
        queueTypeC = findViewById(R.id.queueTypeC);
        queueTypeD = findViewById(R.id.queueTypeD);

        btBack.setOnClickListener(this);
        queueTypeA.setOnClickListener(this);
        queueTypeB.setOnClickListener(this);
        queueTypeC.setOnClickListener(this);
        queueTypeD.setOnClickListener(this);

        RecyclerView recyclerLanguage = findViewById(R.id.recyclerFlexBox);
        // The language list is hidden, so its rows are never visible to the user.
        recyclerLanguage.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the API client against the endpoint URLRequest picks for this context; the
        // request's token comes from the current station.
        CallService service = new NetworkConnect<CallService>(getContext(),
                URLRequest.INSTANCE.getEndPointThonburi(getContext()), CallService.class).service();
        disposable = new QueueTypeDataSource(MultiStation.INSTANCE.getUserToken(), service)
                .callLanguageList(new LanguageListRequest())
                .doOnSubscribe(disposable -> {
                    (this.mActivity).runOnUiThread(() -> {
                        mProcessView.show();
                    });
                })
                .doAfterTerminate(() -> {
                    (this.mActivity).runOnUiThread(() -> {
                        mProcessView.dismiss();
                    });
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // Only a non-null response with at least one language replaces the adapter's
                    // items; an empty list leaves the previous items in place.
                    if (response != null && !response.getLanguage_list().isEmpty()) {
                        languageAdapter.setItems(new ArrayList<>(response.getLanguage_list()));
                        languageAdapter.notifyDataSetChanged();
                    }
                    Log.d("Dialog", "load language success");
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public void dismiss() {
        // Disposing stops a pending request from delivering into a closed dialog; disposable is
        // null only when dismiss runs before onCreate.
        if (disposable != null) {
            disposable.dispose();
            Log.d("Dialog", "disposable dispose");
        }
        super.dismiss();
    }

    /**
     * Callback for the dialog's outcome: typename is the chosen letter or null for back, and lang
     * is the language code sent with it.
     */
    public interface OnDialogDismissListener {
        void onDismiss(boolean confirmed, String typename, String lang);
    }

    public void setOnDismissListener(OnDialogDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        // Every branch notifies the listener before dismiss. Back reports confirmed true with a
        // null type and an empty language; each type button reports its letter with "th".
        if (v.equals(btBack)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(true, null, "");
            }
            dismiss();
        } else if (v.equals(queueTypeA)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(true, "A", "th");
            }
            dismiss();
        } else if (v.equals(queueTypeB)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(true, "B", "th");
            }
            dismiss();
        } else if (v.equals(queueTypeC)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(true, "C", "th");
            }
            dismiss();
        } else if (v.equals(queueTypeD)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(true, "D", "th");
            }
            dismiss();
        }
    }

    /**
     * Adapter for the language rows: each row shows the language name, and its radio button is
     * checked when its position equals indexSelected.
     */
    class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<MasterLanguage> items = new ArrayList<>();

        public void setItems (ArrayList<MasterLanguage> items) {
            this.items = items;
        }

        public ArrayList<MasterLanguage> getItems() {
            return items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ViewHolder vh = (ViewHolder) holder;
            if (position == indexSelected) {
                vh.radioLanguage.setChecked(true);
            } else {
                vh.radioLanguage.setChecked(false);
            }

            MasterLanguage item = items.get(position);
            vh.radioLanguage.setText(item.getLang_name());

            // A row click redraws the previously selected row, moves indexSelected, then redraws
            // the clicked row, so only the clicked row shows as checked. The position is captured
            // at bind time, which is why the lint warning is suppressed.
            vh.itemView.setOnClickListener(v -> {
                notifyItemChanged(indexSelected);
                indexSelected = position;
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RadioButtonCustom radioLanguage;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                radioLanguage = itemView.findViewById(R.id.radioLanguage);
            }
        }
    }
}
