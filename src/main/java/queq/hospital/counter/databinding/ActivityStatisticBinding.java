/*
 * Declares the abstract data-binding holder for the statistic screen layout. It keeps final
 * references to the layout's views, the bindable values that feed them, and static factories that
 * inflate or bind R.layout.activity_statistic. A caller gets an instance from inflate or bind,
 * then calls the abstract setters. The concrete subclass implements those setters to store the
 * value and, for all but setGlobalSharePref, mark it dirty and schedule a rebind. The getters here
 * only return the stored field, so each one yields null until its setter has run.
 */
package queq.hospital.counter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import queq.hospital.counter.R;
import queq.hospital.counter.activity.ui.statistic.StatisticActivity;
import queq.hospital.counter.packagemodel.ChildStatisticPage;
import queq.hospital.counter.utils.GlobalSharePref;
import queq.hospital.counter.widgets.ToolbarLayout;

/**
 * Every view field is final and is assigned exactly once, in the constructor, from the views the
 * subclass looks up in the inflated layout.
 */
public abstract class ActivityStatisticBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout counter;

  @NonNull
  public final ToolbarLayout header;

  @NonNull
  public final ConstraintLayout headerChecker;

  @NonNull
  public final ImageButton ibtBack;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView recyclerCounter;

  @NonNull
  public final SwipeRefreshLayout refreshStatic;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvQueueAmountHos;

  @NonNull
  public final TextView tvQueueAmountMobile;

  @NonNull
  public final TextView tvQueueHos;

  @NonNull
  public final TextView tvQueueMobile;

  @NonNull
  public final TextView tvTotalHosp;

  @NonNull
  public final TextView tvTotalQueue;

  @NonNull
  public final TextView txtHospital;

  @NonNull
  public final TextView txtStatistic;

  /**
   * The bindable fields are protected so that subclass setters can write them directly; the public
   * getters read the same fields.
   */
  @Bindable
  protected GlobalSharePref mGlobalSharePref;

  @Bindable
  protected String mSubTitle;

  @Bindable
  protected String mDate;

  @Bindable
  protected String mTopicTitle;

  @Bindable
  protected String mAmountMobile;

  @Bindable
  protected String mTotalQ;

  @Bindable
  protected StatisticActivity mStatisticActivity;

  @Bindable
  protected ChildStatisticPage mLanguageConfigFile;

  @Bindable
  protected String mAmountHos;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0, so no observable
   * fields are tracked for this layout.
   */
  protected ActivityStatisticBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout counter, ToolbarLayout header, ConstraintLayout headerChecker, ImageButton ibtBack,
      LinearLayout linearLayout, RecyclerView recyclerCounter, SwipeRefreshLayout refreshStatic,
      TextView tvDate, TextView tvQueueAmountHos, TextView tvQueueAmountMobile, TextView tvQueueHos,
      TextView tvQueueMobile, TextView tvTotalHosp, TextView tvTotalQueue, TextView txtHospital,
      TextView txtStatistic) {
    // The superclass must be initialised first because it holds the root view and the binding
    // component that the factories below rely on.
    super(_bindingComponent, _root, _localFieldCount);
    this.counter = counter;
    this.header = header;
    this.headerChecker = headerChecker;
    this.ibtBack = ibtBack;
    this.linearLayout = linearLayout;
    this.recyclerCounter = recyclerCounter;
    this.refreshStatic = refreshStatic;
    this.tvDate = tvDate;
    this.tvQueueAmountHos = tvQueueAmountHos;
    this.tvQueueAmountMobile = tvQueueAmountMobile;
    this.tvQueueHos = tvQueueHos;
    this.tvQueueMobile = tvQueueMobile;
    this.tvTotalHosp = tvTotalHosp;
    this.tvTotalQueue = tvTotalQueue;
    this.txtHospital = txtHospital;
    this.txtStatistic = txtStatistic;
  }

  /**
   * Abstract so the subclass decides what a set triggers; there this setter only stores the value
   * and requests no rebind.
   */
  public abstract void setGlobalSharePref(@Nullable GlobalSharePref globalSharePref);

  @Nullable
  public GlobalSharePref getGlobalSharePref() {
    return mGlobalSharePref;
  }

  /**
   * Setters are nullable; a null value reaches the bound TextView as null text at the next rebind.
   */
  public abstract void setSubTitle(@Nullable String subTitle);

  @Nullable
  public String getSubTitle() {
    return mSubTitle;
  }

  public abstract void setDate(@Nullable String date);

  @Nullable
  public String getDate() {
    return mDate;
  }

  public abstract void setTopicTitle(@Nullable String topicTitle);

  @Nullable
  public String getTopicTitle() {
    return mTopicTitle;
  }

  public abstract void setAmountMobile(@Nullable String amountMobile);

  @Nullable
  public String getAmountMobile() {
    return mAmountMobile;
  }

  public abstract void setTotalQ(@Nullable String totalQ);

  @Nullable
  public String getTotalQ() {
    return mTotalQ;
  }

  public abstract void setStatisticActivity(@Nullable StatisticActivity statisticActivity);

  @Nullable
  public StatisticActivity getStatisticActivity() {
    return mStatisticActivity;
  }

  public abstract void setLanguageConfigFile(@Nullable ChildStatisticPage languageConfigFile);

  @Nullable
  public ChildStatisticPage getLanguageConfigFile() {
    return mLanguageConfigFile;
  }

  public abstract void setAmountHos(@Nullable String amountHos);

  @Nullable
  public String getAmountHos() {
    return mAmountHos;
  }

  @NonNull
  public static ActivityStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers do not need to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters and the view stays detached.
    return ViewDataBinding.<ActivityStatisticBinding>inflateInternal(inflater, R.layout.activity_statistic, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root parameters are not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the result is never attached to any parent.
    return ViewDataBinding.<ActivityStatisticBinding>inflateInternal(inflater, R.layout.activity_statistic, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new one.
   */
  public static ActivityStatisticBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStatisticBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.activity_statistic; a view from another
    // layout would not yield this binding type.
    return (ActivityStatisticBinding)bind(component, view, R.layout.activity_statistic);
  }
}
