/*
 * Click handler that opens VehicleDataDialog for the selected device. When the dialog returns a
 * vehicle, it shows the brand, model and plate and sends the vehicle to the server through
 * saveVehicle.
 */
package app.home;

import android.view.View;

import app.dialog2.VehicleDataDialog;

/** Opens the vehicle data dialog and saves the edited vehicle. */
public class DeviceNameClickListener implements View.OnClickListener {

  public final DevicesFragment owner;

  public DeviceNameClickListener(DevicesFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Needs owner.selectedInfo and the car views to be set, which happens only after a successful
    // load with at least one device.
    new VehicleDataDialog(owner.activity, owner.selectedInfo.getDevice(), vehicle -> {
      owner.tvCarName.setText(vehicle.brand + " " + vehicle.model);
      owner.tvCarPlate.setText(vehicle.plate);
      owner.saveVehicle(vehicle);
    }).dialog.show();
  }
}
