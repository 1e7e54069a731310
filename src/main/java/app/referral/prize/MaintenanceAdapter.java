/*
 * Binds Maintenance items into rows of a BaseListAdapter list, showing distance, date, title and a
 * state switch, and highlighting the row at selectedPosition. Each bind attaches new click,
 * long-click and switch listeners that carry the row's holder and item. The activity lives in a
 * static field, so every instance shares the activity passed to the most recent constructor.
 */
package app.referral.prize;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.alerts.AppUtils;
import com.zallatra.centinel.MaintenanceActivity;
import com.zallatra.centinel.R;
import com.zallatra.centinel.models.Maintenance;

public class MaintenanceAdapter extends BaseListAdapter {

    public static MaintenanceActivity activity;
    /**
     * Starts at 0, so the first row is highlighted before any selection.
     */
    public int selectedPosition = 0;

    public static class MaintenanceHolder extends BaseViewHolder {

        public MaintenanceHolder(View view) {
            super(view);
        }
    }

    public MaintenanceAdapter(MaintenanceActivity activity) {
        MaintenanceAdapter.activity = activity;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_maintenance, viewGroup, false);
        return new MaintenanceHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int position, Object o) {
        MaintenanceHolder maintenanceHolder = (MaintenanceHolder) baseViewHolder;
        Maintenance maintenance = (Maintenance) o;
        TextView tv_km = maintenanceHolder.itemView.findViewById(R.id.tv_km);
        TextView tv_time = maintenanceHolder.itemView.findViewById(R.id.tv_time);
        TextView tv_description = maintenanceHolder.itemView.findViewById(R.id.tv_description);
        SwitchCompat sw_state = maintenanceHolder.itemView.findViewById(R.id.sw_state_maintenance);

        // A zero distance hides the km label; a distance of 5000, for example, shows as "5000 Km".
        if (maintenance.getDistance() == 0) {
            tv_km.setVisibility(View.GONE);
        } else {
            tv_km.setVisibility(View.VISIBLE);
            tv_km.setText(maintenance.getDistance() + " Km");
        }

        // An empty date hides the time label rather than showing a placeholder.
        if (AppUtils.isDateEmpty(maintenance.getDate())) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(AppUtils.formatDay(maintenance.getFechaString()));
        }

        sw_state.setOnCheckedChangeListener(new MaintenanceCheckedChangeListener(maintenanceHolder, maintenance));
        tv_description.setText(String.valueOf(maintenance.getTitle()));

        // State 1 checks the switch and any other value unchecks it. The listener is already
        // attached at this point, so a state change here calls it.
        sw_state.setChecked(maintenance.getState() == 1);
        // TRANSPARENT clears a highlight left on a recycled row.
        maintenanceHolder.itemView.setBackgroundColor(selectedPosition == position ?
                activity.getResources().getColor(R.color.principal_green_color_alpha_20) : Color.TRANSPARENT);
        maintenanceHolder.itemView.setOnClickListener(new MaintenanceClickListener(this, maintenanceHolder, maintenance));
        maintenanceHolder.itemView.setOnLongClickListener(new MaintenanceLongClickListener(this, maintenance, maintenanceHolder));
    }
}
