/*
 * Lists M_Service entries in item_service_setting rows, each showing the service name and a type
 * badge chosen from its prefix. onBindViewHolder passes every item to setView, which resolves the
 * badge through getDrawable. The rows have no click handling.
 */
package queq.hospital.counter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.datamodel.M_Service;

public class ServiceSettingItemAdapter extends ServiceAdapter<ServiceSettingItemAdapter.ServiceSettingViewHolder> {
    private Context context;

    public ServiceSettingItemAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public ServiceSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_setting, parent, false);
        ServiceSettingViewHolder vh = new ServiceSettingViewHolder(view, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(ServiceSettingViewHolder holder, int position) {
        M_Service service = getItem(position);
        holder.setView(service, position);
    }

    public class ServiceSettingViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextViewCustomRSU tvNameService;
        private ImageView imService, imType;
        private int position = 0;

        public ServiceSettingViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imService = itemView.findViewById(R.id.imService);
            tvNameService = (TextViewCustomRSU)itemView.findViewById(R.id.tvNameService);
            imType = itemView.findViewById(R.id.imType);
        }

        public void setView(M_Service service, int position) {
            this.position = position;
            tvNameService.setText(service.getService_name());
            // The badge is set as the view's background, not as its image source.
            imType.setBackground(getDrawable(service.getPrefix()));
        }

        /**
         * Only the exact, case-sensitive prefixes "A", "B" and "C" get type_a1, type_b1 and
         * type_c1. Every other value falls to type_d1, so "a" and "" both get it. A null prefix
         * throws NullPointerException at equals.
         */
        public Drawable getDrawable(String prefix) {
            if (prefix.equals("A")) {
                return context.getResources().getDrawable(R.drawable.type_a1);
            } else if (prefix.equals("B")) {
                return context.getResources().getDrawable(R.drawable.type_b1);
            } else if (prefix.equals("C")) {
                return context.getResources().getDrawable(R.drawable.type_c1);
            } else {
                return context.getResources().getDrawable(R.drawable.type_d1);
            }
        }

    }
}
