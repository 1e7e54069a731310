/*
 * Click listener for the home area of the menu. It routes through
 * MainMenuController.selectMenuItem with the home entry id, so home is handled the same way as a
 * tap on its menu entry.
 */
package app.ui2;

import android.view.View;

import com.zallatra.centinel.R;

public class HomeClickListener implements View.OnClickListener {
    public final MainMenuController controller;

    public HomeClickListener(MainMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.selectMenuItem(R.id.tv_gral_home);
    }
}
