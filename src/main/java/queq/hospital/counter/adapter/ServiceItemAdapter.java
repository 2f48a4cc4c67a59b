/*
 * Shows M_Service entries in item_service cards for selection. Each bind writes the service name,
 * stores the icon id as the image view's tag, and paints the row as selected or not according to
 * isSelected(position). A click on a row only forwards that row's position and the standard flag
 * given at construction to the context, when the context implements QueueListener. Any change in
 * selection has to come back through a later rebind.
 */
package queq.hospital.counter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.datamodel.M_Service;
import queq.hospital.counter.listener.QueueListener;

public class ServiceItemAdapter extends ServiceAdapter<ServiceItemAdapter.ServiceViewHolder> {
    private Context context;
    /**
     * Passed unchanged with every click so the listener can tell which list the click came from.
     */
    private boolean isStandard = false;

    public ServiceItemAdapter(Context context, boolean checkStandard) {
        super();
        this.context = context;
        this.isStandard = checkStandard;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service, parent, false);
        ServiceItemAdapter.ServiceViewHolder vh = new ServiceItemAdapter.ServiceViewHolder(view, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        Resources resources = context.getResources();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        if (position == getItemCount() - 1) {
            p.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.margin_90));
            p.setMargins(0, 0, 0, 0);
        } else {
            p.setMargins(0, 0, 0, 0);
        }

        // setView runs before setSelectItem, and setSelectItem sets both states explicitly, so a
        // recycled holder keeps no colours from its last row.
        M_Service service = getItem(position);
        holder.setView(service, position);
        boolean isItemSelected = isSelected(position);
        holder.setSelectItem(isItemSelected);
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextViewCustomRSU tvNameService;
        private ImageView imService;
        private LinearLayout layoutItem;
        private QueueListener queueListener;

        private int position = 0;

        public ServiceViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imService = itemView.findViewById(R.id.imService);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            tvNameService = itemView.findViewById(R.id.tvNameService);

            // The listener is taken from the context only when the context implements
            // QueueListener.
            if(context instanceof QueueListener){
                queueListener = (QueueListener) context;
            }

            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position stored by the latest setView, so after recycling it
                    // refers to the row currently shown.
                    queueListener.onClickItemSelected(position, isStandard);
                }
            });
        }

        public void setView(M_Service model, int position) {
            this.position = position;
            tvNameService.setText(model.getService_name());
            // The icon id is only kept as a tag here; no image is set from it.
            int hintId = model.getIcon_id();
            imService.setTag(hintId);
        }

        /**
         * A selected row gets bg_service_select with white text, and an unselected row gets
         * bg_service with gray text.
         */
        public void setSelectItem(boolean isItemSelected) {
            int resDrawable = isItemSelected ? R.drawable.bg_service_select : R.drawable.bg_service;
            int resTextColor = isItemSelected ? R.color.colorWhite : R.color.colorGrayText;
            layoutItem.setBackground(context.getResources().getDrawable(resDrawable));
            tvNameService.setTextColor(context.getResources().getColor(resTextColor));
        }
    }
}
