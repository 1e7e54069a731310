/*
 * Click handler that passes the fragment and device captured at construction to
 * DevicesFragment.startAutoPay.
 */
package app.home;

import android.view.View;

import com.zallatra.centinel.api.Device;

/** Starts auto pay activity. */
public class AutoPayClickListener implements View.OnClickListener {

  public final DevicesFragment owner;
  public final Device device;

  public AutoPayClickListener(DevicesFragment owner, Device device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public void onClick(View v) {
    // When the device is null, startAutoPay returns without launching anything.
    DevicesFragment.startAutoPay(owner, device);
  }
}
