/*
 * Resolves the one bound layout. getDataBinder and getLayoutId both key on the same root tag
 * string, so a view gets a binding only when both its layout id and its tag match.
 */
package queq.hospital.counter;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import queq.hospital.counter.databinding.ActivityStatisticBindingImpl;

/**
 * What the data binding compiler generates for the app: the layout id and root tag of
 * activity_statistic give its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String STATISTIC_TAG = "layout/activity_statistic_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_statistic && STATISTIC_TAG.equals(view.getTag())) {
            return new ActivityStatisticBindingImpl(component, view);
        }
        return null;
    }

    /**
     * Layouts with several root views are not bound here, so the array form always returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag gives 0, not a layout id.
        return STATISTIC_TAG.equals(tag) ? R.layout.activity_statistic : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
