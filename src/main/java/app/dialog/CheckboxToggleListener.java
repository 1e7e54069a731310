/*
 * Flips a CheckboxAlertDialog's checkbox when its label is clicked, reading the owner's checkBox
 * field at click time, so that field must be set before any click.
 */
package app.dialog;

import android.view.View;
import android.widget.CheckBox;

public class CheckboxToggleListener implements View.OnClickListener {

    public final CheckboxAlertDialog owner;

    public CheckboxToggleListener(CheckboxAlertDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if(this.owner.checkBox.isChecked()) {
            this.owner.checkBox.setChecked(false);
        } else {
            this.owner.checkBox.setChecked(true);
        }
    }
}
