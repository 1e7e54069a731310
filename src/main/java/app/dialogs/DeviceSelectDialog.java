/*
 * Builds a dialog that lists the devices in devices and hands a row tap to DeviceSelectListener,
 * which writes the choice back to targetFragment. Both public fields must be set before the dialog
 * is shown, because onCreateDialog reads them. The adapter is given the id of the device currently
 * chosen for the target. The cancel button closes the dialog through DialogDismissClickListener,
 * and the no-data layout is registered as the list's empty view.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HelpFragment;
import app.home.ReferralFragment;
import app.referral.prize.DeviceAdapter;
import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.custom_class.EmptyRecyclerView;

import java.util.List;

public class DeviceSelectDialog extends BaseDialogFragment {

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    //usamos a nossa view já incluida no layout
      LayoutInflater inflater = getActivity().getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.dialog_select_device,null);

      //botao de cancele
      dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new DialogDismissClickListener(this));

      //lista de devices
      EmptyRecyclerView recyclerView = dialogView.findViewById(R.id.rv_items);
      DeviceAdapter mAdapter;
      // The id given to the adapter depends on the target. A ReferralFragment or HelpFragment
      // gives its own device id, or 0 when its device is null. Any other target, including a null
      // one, falls to the session's selected device.
      if(targetFragment instanceof ReferralFragment){
            mAdapter = new DeviceAdapter(((ReferralFragment)targetFragment).device!=null?( (ReferralFragment)targetFragment).device.deviceId:0);
      }else if(!(targetFragment instanceof  HelpFragment)){
           mAdapter = new DeviceAdapter(SessionManager.getInstance().getSelectedDevice().deviceId);
      }else{
            mAdapter = new DeviceAdapter(((HelpFragment)targetFragment).device!=null?( (HelpFragment)targetFragment).device.deviceId:0);
      }

      //caso vazia
      ConstraintLayout notData = dialogView.findViewById(R.id.cl_not_data);
      recyclerView.setEmptyView(notData);

      //config list view
      RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      recyclerView.setLayoutManager(mLayoutManager);
      recyclerView.setHasFixedSize(true);
      recyclerView.setAdapter(mAdapter);
      mAdapter.setItems(devices);
      // The listener keeps this dialog so it can reach targetFragment and close the window after a
      // pick.
      mAdapter.itemClickListener = new DeviceSelectListener(this);

      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setView(dialogView);
      return builder.create();
  }

  public List<Device> devices ;
  public Fragment targetFragment;

  @Override
  public void onActivityCreated(Bundle arg) {
    super.onActivityCreated(arg);
    try{
      // getDialog() can return null here, for example when the fragment is not shown as a dialog.
      // The catch only logs such a failure instead of crashing, and the window's default
      // background is otherwise replaced by a transparent one.
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
