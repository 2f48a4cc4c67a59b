/*
 * Concrete binding for the statistic layout. It finds the layout's views, records which bindable
 * values changed as bits in mDirtyFlags, and on rebind copies only the affected values into
 * TextViews. Each setter except setGlobalSharePref stores its value, sets its bit, notifies
 * property observers and requests a rebind. executeBindings later reads and clears the bit mask
 * under the instance lock, then tests it against one mask per view. The back button gets a
 * numbered callback; on click it calls finishActivity on the bound StatisticActivity if one is
 * set.
 */
package queq.hospital.counter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import queq.hospital.counter.R;
import queq.hospital.counter.generated.callback.OnClickListener;

/**
 * Implements the callback Listener so that clicks routed through mCallback1 arrive at
 * _internalCallbackOnClick with source id 1.
 */
public class ActivityStatisticBindingImpl extends ActivityStatisticBinding implements queq.hospital.counter.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps views that are referenced only by id to slots 11 to 16 of the bindings array that the
    // constructor reads; slots 0 to 10 hold the root and the views that have bindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.linearLayout, 11);
    sViewsWithIds.put(R.id.header, 12);
    sViewsWithIds.put(R.id.header_checker, 13);
    sViewsWithIds.put(R.id.counter, 14);
    sViewsWithIds.put(R.id.refreshStatic, 15);
    sViewsWithIds.put(R.id.recyclerCounter, 16);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Created once in the constructor and attached to ibtBack only on a full rebind.
   */
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public ActivityStatisticBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the size of the bindings array, covering slots 0 to 16 used below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private ActivityStatisticBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 0 matches onFieldChange, which has no observable fields to react
    // to.
    super(bindingComponent, root, 0
      , (android.widget.LinearLayout) bindings[14]
      , (queq.hospital.counter.widgets.ToolbarLayout) bindings[12]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
      , (android.widget.ImageButton) bindings[1]
      , (android.widget.LinearLayout) bindings[11]
      , (androidx.recyclerview.widget.RecyclerView) bindings[16]
      , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[15]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[2]
      );
    this.ibtBack.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvDate.setTag(null);
    this.tvQueueAmountHos.setTag(null);
    this.tvQueueAmountMobile.setTag(null);
    this.tvQueueHos.setTag(null);
    this.tvQueueMobile.setTag(null);
    this.tvTotalHosp.setTag(null);
    this.tvTotalQueue.setTag(null);
    this.txtHospital.setTag(null);
    this.txtStatistic.setTag(null);
    // Associates this binding with the root view so the binding can later be retrieved from that
    // view.
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    // invalidateAll sets 0x200, and every view mask in executeBindings includes that bit, so the
    // first pass writes every view and attaches the click listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs because 0x200 alone already selects every update in
        // executeBindings.
        mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means a rebind is pending; sIncludes is null, so there are no child bindings
      // to check.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (4 == variableId) {
      setGlobalSharePref((queq.hospital.counter.utils.GlobalSharePref) variable);
    }
    else if (7 == variableId) {
      setSubTitle((java.lang.String) variable);
    }
    else if (3 == variableId) {
      setDate((java.lang.String) variable);
    }
    else if (8 == variableId) {
      setTopicTitle((java.lang.String) variable);
    }
    else if (2 == variableId) {
      setAmountMobile((java.lang.String) variable);
    }
    else if (9 == variableId) {
      setTotalQ((java.lang.String) variable);
    }
    else if (6 == variableId) {
      setStatisticActivity((queq.hospital.counter.activity.ui.statistic.StatisticActivity) variable);
    }
    else if (5 == variableId) {
      setLanguageConfigFile((queq.hospital.counter.packagemodel.ChildStatisticPage) variable);
    }
    else if (1 == variableId) {
      setAmountHos((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGlobalSharePref(@Nullable queq.hospital.counter.utils.GlobalSharePref GlobalSharePref) {
    // Unlike the other setters, this one only stores the value: it sets no dirty bit, sends no
    // notification and requests no rebind.
    this.mGlobalSharePref = GlobalSharePref;
  }

  @Override
  public void setSubTitle(@Nullable java.lang.String SubTitle) {
    this.mSubTitle = SubTitle;
    synchronized(this) {
      // Flag 0x2 is tested together with 0x200 as 0x202 to refresh tvQueueHos.
      mDirtyFlags |= 0x2L;
    }
    // Notifies property-change callbacks now, while requestRebind schedules executeBindings for
    // later instead of running it immediately.
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setDate(@Nullable java.lang.String Date) {
    this.mDate = Date;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setTopicTitle(@Nullable java.lang.String TopicTitle) {
    this.mTopicTitle = TopicTitle;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setAmountMobile(@Nullable java.lang.String AmountMobile) {
    this.mAmountMobile = AmountMobile;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setTotalQ(@Nullable java.lang.String TotalQ) {
    this.mTotalQ = TotalQ;
    synchronized(this) {
      // Bit 0x20 falls inside mask 0x2a0, so a totalQ change rebuilds the tvTotalHosp text but not
      // the three label texts.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setStatisticActivity(@Nullable queq.hospital.counter.activity.ui.statistic.StatisticActivity StatisticActivity) {
    this.mStatisticActivity = StatisticActivity;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setLanguageConfigFile(@Nullable queq.hospital.counter.packagemodel.ChildStatisticPage LanguageConfigFile) {
    this.mLanguageConfigFile = LanguageConfigFile;
    synchronized(this) {
      // Bit 0x80 drives both the combined tvTotalHosp text (mask 0x2a0) and the three label texts
      // (mask 0x280).
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setAmountHos(@Nullable java.lang.String AmountHos) {
    this.mAmountHos = AmountHos;
    synchronized(this) {
      // Bit 0x100 is checked with mask 0x300 to refresh tvQueueAmountHos.
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so field changes never cause a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing the mask under the lock means a setter that runs afterwards sets its
    // bit again and gets its own rebind, so its change is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copying the fields to locals makes this pass work from one snapshot, even if a setter
    // changes a field meanwhile.
    java.lang.String subTitle = mSubTitle;
    java.lang.String date = mDate;
    java.lang.String topicTitle = mTopicTitle;
    java.lang.String amountMobile = mAmountMobile;
    java.lang.String totalQ = mTotalQ;
    queq.hospital.counter.activity.ui.statistic.StatisticActivity statisticActivity = mStatisticActivity;
    queq.hospital.counter.packagemodel.ChildStatisticPage languageConfigFile = mLanguageConfigFile;
    java.lang.String amountHos = mAmountHos;
    java.lang.String languageConfigFileTxtBookingMobile = null;
    long dirtyFlagsAndTotalQAndLanguageConfigFile = dirtyFlags & 0x2a0L;
    java.lang.String languageConfigFileTxtStatisticAll = null;
    java.lang.String languageConfigFileTxtTitleStatistic = null;
    java.lang.String totalQAndLanguageConfigFileTxtQueue = null;

    if (dirtyFlagsAndTotalQAndLanguageConfigFile != 0) {
      // read totalQ + " "
      totalQAndLanguageConfigFileTxtQueue = totalQ + " ";
      // read (totalQ + " ") + (languageConfigFile.getTxt_queue())
      totalQAndLanguageConfigFileTxtQueue = totalQAndLanguageConfigFileTxtQueue + (languageConfigFile != null ? languageConfigFile.getTxt_queue() : null);

      // A change to totalQ alone enters the outer block but skips these reads. If
      // languageConfigFile is null, the three labels stay null.
      if ((dirtyFlags & 0x280L) != 0 && languageConfigFile != null) {
        // read languageConfigFile.txt_booking_mobile
        languageConfigFileTxtBookingMobile = languageConfigFile.getTxt_booking_mobile();
        // read languageConfigFile.txt_statistic_all
        languageConfigFileTxtStatisticAll = languageConfigFile.getTxt_statistic_all();
        // read languageConfigFile.txt_title_statistic
        languageConfigFileTxtTitleStatistic = languageConfigFile.getTxt_title_statistic();
      }
    }
    // 0x300 combines the amountHos bit with the full-rebind bit.
    long dirtyFlagsAndAmountHos = dirtyFlags & 0x300L;

    if ((dirtyFlags & 0x200L) != 0) {

      // The listener object never changes, so it only needs attaching on a full rebind.
      this.ibtBack.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x204L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, date);
    }
    if (dirtyFlagsAndAmountHos != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQueueAmountHos, amountHos);
    }
    if ((dirtyFlags & 0x210L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQueueAmountMobile, amountMobile);
    }
    if ((dirtyFlags & 0x202L) != 0) {

      // tvQueueHos is filled from subTitle.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQueueHos, subTitle);
    }
    if ((dirtyFlags & 0x280L) != 0) {

      // A null label passed to setText leaves these views with no text.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQueueMobile, languageConfigFileTxtBookingMobile);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalQueue, languageConfigFileTxtStatisticAll);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtStatistic, languageConfigFileTxtTitleStatistic);
    }
    if (dirtyFlagsAndTotalQAndLanguageConfigFile != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalHosp, totalQAndLanguageConfigFileTxtQueue);
    }
    if ((dirtyFlags & 0x208L) != 0) {

      // txtHospital is filled from topicTitle.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtHospital, topicTitle);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // statisticActivity
    queq.hospital.counter.activity.ui.statistic.StatisticActivity statisticActivity = mStatisticActivity;
    // statisticActivity != null
    boolean statisticActivityJavaLangObjectNull = false;



    // sourceId is not checked, because mCallback1 is the only callback.
    statisticActivityJavaLangObjectNull = (statisticActivity) != (null);
    if (statisticActivityJavaLangObjectNull) {


      // A click before setStatisticActivity has been called, or after it was set to null, does
      // nothing.
      statisticActivity.finishActivity();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): globalSharePref
      flag 1 (0x2L): subTitle
      flag 2 (0x4L): date
      flag 3 (0x8L): topicTitle
      flag 4 (0x10L): amountMobile
      flag 5 (0x20L): totalQ
      flag 6 (0x40L): statisticActivity
      flag 7 (0x80L): languageConfigFile
      flag 8 (0x100L): amountHos
      flag 9 (0x200L): null
    flag mapping end*/
}
