/*
 * Builds and runs the sliding side menu around the main screen. The constructor sets the toolbar
 * as the action bar and wraps the activity's single content child in a SlidingRootNavLayout, with
 * the menu layout inflated beside it. It then loads the selected device's picture and wires a
 * click listener to each of sixteen menu entries. Taps reach selectMenuItem, which highlights the
 * entry through highlightMenuItem, then swaps a fragment into R.id.content via showFragment,
 * starts another activity or shows the log-out dialog, and closes the menu. selectedMenuId is the
 * shared state that both methods read and update.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import app.alerts.AppUtils;
import app.dialog2.CloseSessionDialog;
import app.home.AppInfoFragment;
import app.home.BaseFragment;
import app.home.DevicesFragment;
import app.home.GasStationFragment;
import app.home.HelpFragment;
import app.home.HomeFragment;
import app.home.ManualFragment;
import app.home.NotificationsFragment;
import app.home.ReferralFragment;
import app.home.TrackSettingsFragment;

import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;
import com.yarolegovich.slidingrootnav.SlidingRootNavLayout;
import com.yarolegovich.slidingrootnav.callback.DragListener;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import com.yarolegovich.slidingrootnav.transform.CompositeTransformation;
import com.yarolegovich.slidingrootnav.transform.ElevationTransformation;
import com.yarolegovich.slidingrootnav.transform.RootTransformation;
import com.yarolegovich.slidingrootnav.transform.ScaleTransformation;
import com.yarolegovich.slidingrootnav.util.ActionBarToggleAdapter;
import com.yarolegovich.slidingrootnav.util.DrawerListenerAdapter;
import com.yarolegovich.slidingrootnav.util.HiddenMenuClickConsumer;
import com.zallatra.centinel.DealersActivity;
import com.zallatra.centinel.GuideActivity;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MainMenuController {
    /**
     * activity and mainActivity are both set to the same caller, so either can be used.
     */
    public Activity activity;
    public ArrayList<Integer> menuIds;
    public Activity mainActivity;
    public Toolbar toolbar;
    /**
     * Holds the SlidingRootNavLayout built in the constructor; selectMenuItem casts it back to
     * that class to move the menu to offset 0.
     */
    public SlidingRootNav drawerContent;
    /**
     * 0 means nothing has been highlighted yet. Otherwise it equals the last id accepted by
     * highlightMenuItem, and selectMenuItem skips all work when the tapped id equals it.
     */
    public int selectedMenuId = 0;

    /**
     * The caller must be a MainPrincipal whose layout holds the toolbar, every menu view and a
     * content frame with exactly one child. Otherwise the cast, a findViewById lookup or the
     * IllegalStateException below stops construction.
     */
    public MainMenuController(Activity callerActivity) {
        mainActivity = callerActivity;
        activity = callerActivity;

        View mainMenuView;
        MainPrincipal mainPrincipal = (MainPrincipal) mainActivity;
        toolbar = mainPrincipal.findViewById(R.id.toolbar);
        // Zero insets and an empty title leave the whole toolbar area to its own child views.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setTitle("");
        mainPrincipal.setSupportActionBar(toolbar);

        // Wraps the activity's content view in the sliding menu layout
        SlidingRootNavBuilder mainMenuHelper = new SlidingRootNavBuilder(activity);
        // 240 dp is the furthest the content slides sideways to reveal the menu.
        mainMenuHelper.dragDistance = mainMenuHelper.dpToPx(240);
        mainMenuHelper.toolbar = toolbar;
        // While the menu is open, taps on the shifted content are not passed through to it.
        mainMenuHelper.isContentClickableWhenMenuOpened = false;
        mainMenuHelper.menuLayoutRes = R.layout.menu_top_layout;
        if (mainMenuHelper.contentView == null) {
            mainMenuHelper.contentView = (ViewGroup) mainMenuHelper.activity.findViewById(android.R.id.content);
        }
        // The content frame must hold exactly one child, the inflated activity layout, which
        // becomes the view that slides. Any other count stops setup.
        if (mainMenuHelper.contentView.getChildCount() != 1) {
            throw new IllegalStateException(mainMenuHelper.activity.getString(R.string.srn_ex_bad_content_view));
        }
        ViewGroup contentView = mainMenuHelper.contentView;
        // The old root is detached here and re-added inside rootLayout below, since a view can
        // have only one parent.
        View oldRootView = contentView.getChildAt(0);
        contentView.removeAllViews();
        SlidingRootNavLayout rootLayout = new SlidingRootNavLayout(mainMenuHelper.activity);
        rootLayout.setId(R.id.srn_root_layout);
        // With no custom transformations, the content scales to 65% and gains 8 dp of elevation as
        // it slides.
        rootLayout.setRootTransformation(mainMenuHelper.transformations.isEmpty()
                ? new CompositeTransformation(Arrays.asList(new RootTransformation[]{new ScaleTransformation(0.65F), new ElevationTransformation(mainMenuHelper.dpToPx(8))}))
                : new CompositeTransformation(mainMenuHelper.transformations));
        rootLayout.setMaxDragDistance(mainMenuHelper.dragDistance);
        rootLayout.setGravity(mainMenuHelper.gravity);
        rootLayout.setRootView(oldRootView);
        rootLayout.setContentClickableWhenMenuOpened(mainMenuHelper.isContentClickableWhenMenuOpened);
        for (DragListener dragListener : mainMenuHelper.dragListeners) {
            rootLayout.dragListeners.add(dragListener);
        }
        for (DragStateListener dragStateListener : mainMenuHelper.dragStateListeners) {
            rootLayout.dragStateListeners.add(dragStateListener);
        }
        if (mainMenuHelper.menuView == null) {
            if (mainMenuHelper.menuLayoutRes == 0) {
                throw new IllegalStateException(mainMenuHelper.activity.getString(R.string.srn_ex_no_menu_view));
            }
            // The menu is inflated with rootLayout as parent only for layout params and is not
            // attached yet; it is added below.
            mainMenuHelper.menuView = LayoutInflater.from(mainMenuHelper.activity).inflate(mainMenuHelper.menuLayoutRes, rootLayout, false);
        }
        mainMenuView = mainMenuHelper.menuView;
        // The toolbar was set above, so the toggle is always built. DrawerListenerAdapter forwards
        // drag progress and drag state to the ActionBarDrawerToggle so its icon follows the drag.
        if (mainMenuHelper.toolbar != null) {
            ActionBarToggleAdapter drawerAdapter = new ActionBarToggleAdapter(mainMenuHelper.activity);
            drawerAdapter.setAdaptee(rootLayout);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(mainMenuHelper.activity, drawerAdapter, mainMenuHelper.toolbar, R.string.srn_drawer_open, R.string.srn_drawer_close);
            drawerToggle.syncState();
            DrawerListenerAdapter toggleAdapter = new DrawerListenerAdapter(drawerToggle, mainMenuView);
            rootLayout.dragListeners.add(toggleAdapter);
            rootLayout.dragStateListeners.add(toggleAdapter);
        }
        HiddenMenuClickConsumer clickConsumer = new HiddenMenuClickConsumer(mainMenuHelper.activity);
        clickConsumer.setMenuHost(rootLayout);
        // The add order sets the stacking: the menu at the bottom, then the click consumer, then
        // the content on top, which slides aside to uncover the menu.
        rootLayout.addView(mainMenuView);
        rootLayout.addView(clickConsumer);
        rootLayout.addView(oldRootView);
        contentView.addView(rootLayout);
        // Unlocked so both dragging and the toolbar toggle can open the menu.
        rootLayout.setMenuLocked(false);
        drawerContent = rootLayout;

        // Subscribes to session changes on the shared SessionManager.
        SessionManager.getInstance().sessionListeners.add(menuListener);

        ImageView ivCar = mainActivity.findViewById(R.id.icon_image_car);
        Device selectedDevice = SessionManager.getInstance().getSelectedDevice();
        // With no selected device, id 0 is passed to AppUtils when asking for the picture.
        Uri imgUri = AppUtils.getDeviceImage(mainActivity, selectedDevice != null ? selectedDevice.deviceId : 0);

        Handler handler = new Handler(Looper.getMainLooper());
        // The load is posted one second later on the main looper. Glide caches on disk, skips its
        // memory cache and shows car_default_image if loading fails.
        handler.postDelayed(() -> (com.bumptech.glide.Glide.with(mainActivity).load(imgUri)).error(R.drawable.car_default_image).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true).into(ivCar),1000);

        // Every id here must exist in the activity's layout, or findViewById returns null and
        // setting the listener throws.
        menuIds = new ArrayList<>();
        Collections.addAll(menuIds,
                new Integer[]{
                        R.id.tv_gral_home,
                        R.id.tv_gral_devcs_vehcl,
                        R.id.tv_gral_services,
                        R.id.tv_gral_referred,
                        R.id.tv_gral_user,
                        R.id.tv_settings_map_tracks,
                        R.id.tv_settings_tracks,
                        R.id.tv_settings_notifications,
                        R.id.tv_settings_gas_stations,
                        R.id.tv_help_user_manual,
                        R.id.tv_help_faq,
                        R.id.tv_novelties,
                        R.id.tv_help_contact,
                        R.id.tv_help_conditions,
                        R.id.tv_help_info,
                        R.id.iv_log_out
                });

        for (Integer menuId : menuIds) {
            mainActivity.findViewById(menuId).setOnClickListener(new MenuItemClickListener(this, menuId));
        }

        // The home header goes through HomeClickListener. Highlighting home right after sets
        // selectedMenuId to the home id without styling any entry, so a first tap on home only
        // closes the menu.
        mainActivity.findViewById(R.id.ll_home).setOnClickListener(new HomeClickListener(this));
        highlightMenuItem(R.id.tv_gral_home);

        // Dealers opens its own activity directly, without selectMenuItem, so neither the
        // highlight nor the menu position changes.
        activity.findViewById(R.id.tv_dealers).setOnClickListener(view -> {
            Intent intent = new Intent(activity, DealersActivity.class);
            activity.startActivity(intent);
        });
    }

    /**
     * Tapping the entry that is already selected skips highlighting and navigation and only closes
     * the menu. For example, with selectedMenuId equal to tv_gral_home, a tap on home goes
     * straight to the final changeMenuVisibility. Log-out and novelties never become selected, so
     * they act on every tap.
     */
    public void selectMenuItem(int menuId) {
        if (selectedMenuId != menuId) {
            highlightMenuItem(menuId);

            if (menuId == R.id.tv_gral_home) {
                // Home reuses the fragment kept on MainPrincipal and creates it only on first use.
                // Any exception while showing it is printed, and the menu still closes.
                try {
                    if (((MainPrincipal)activity).homeFragment == null) {
                        ((MainPrincipal)activity).homeFragment = new HomeFragment();
                    }
                    showFragment(((MainPrincipal)activity).homeFragment);
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Every other entry gets a new fragment instance each time it is chosen.
                BaseFragment fragment = null;

                if (menuId == R.id.tv_gral_devcs_vehcl) {
                    fragment = new DevicesFragment();
                } else if (menuId == R.id.tv_gral_services) {
                    // The services page is a HelpFragment given a URL template with a %s slot for
                    // the serial.
                    fragment = HelpFragment.newInstance("https://vendor.example/product/service_auto/Subscribe?serial=%s");
                } else if (menuId == R.id.tv_gral_referred) {
                    fragment = new ReferralFragment();
                } else if (menuId == R.id.tv_settings_map_tracks) {
                    fragment = new TrackSettingsFragment();
                } else if (menuId == R.id.tv_settings_notifications) {
                    fragment = new NotificationsFragment();
                } else if (menuId == R.id.tv_settings_gas_stations) {
                    fragment = new GasStationFragment();
                } else if (menuId == R.id.tv_help_user_manual) {
                    fragment = new ManualFragment();
                } else if (menuId == R.id.tv_help_faq) {
                    fragment = HelpFragment.newInstance("https://www.zallatra.com/carcentinel/faq");
                } else if (menuId == R.id.tv_novelties) {
                    // Novelties starts the guide for result with request code 123. It returns
                    // after closing the menu, so no fragment is shown and, since highlightMenuItem
                    // ignores this id, the previous entry stays highlighted.
                    Intent intent = new Intent(mainActivity, GuideActivity.class);
                    intent.putExtra("SHOW_GUIDE", "SHOW_ALL");
                    activity.startActivityForResult(intent, 123);
                    ((SlidingRootNavLayout)drawerContent).changeMenuVisibility(true, 0);
                    return;
                } else if (menuId == R.id.tv_help_contact) {
                    fragment = HelpFragment.newInstance("https://vendor.example/product/#contact");
                } else if (menuId == R.id.tv_help_conditions) {
                    fragment = HelpFragment.newInstance("https://www.zallatra.com/carcentinel/legal");
                } else if (menuId == R.id.tv_help_info) {
                    fragment = new AppInfoFragment();
                } else {
                    // tv_gral_user and tv_settings_tracks also land in this branch: they were
                    // highlighted above and become selected, but no fragment is shown. Only the
                    // log-out id opens the close-session dialog.
                    if (menuId == R.id.iv_log_out) {
                        new CloseSessionDialog(mainActivity, new MenuCloseSessionHost(this)).dialog.show();
                    }
                    ((SlidingRootNavLayout)drawerContent).changeMenuVisibility(true, 0);
                    return;
                }

                // fragment is non-null here, because every branch that reaches this line assigned
                // one.
                showFragment(fragment);
            }
        }

        ((SlidingRootNavLayout)drawerContent).changeMenuVisibility(true, 0);
    }

    /**
     * Replaces whatever fragment sits in R.id.content with newFragment, sliding it in from the
     * left and the old one out to the right. The second animation pair applies only to pops, and
     * this transaction is not added to the back stack.
     */
    public final void showFragment (BaseFragment newFragment) {
        androidx.fragment.app.FragmentManager fragmentManager = ((MainPrincipal)activity).getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right, R.animator.enter_from_left, R.animator.exit_to_right);
        transaction.replace(R.id.content, newFragment,null);
        // commit is asynchronous and throws IllegalStateException if called after the activity has
        // saved its state.
        transaction.commit();
    }

    /**
     * Styles the new entry green and bold and resets the previous one to the menu text colour and
     * normal weight. Home is never styled. Log-out and novelties are ignored and never become
     * selectedMenuId.
     */
    public void highlightMenuItem(int menuId) {
        if (menuId != R.id.iv_log_out && menuId != R.id.tv_novelties) {
            if (menuId != R.id.tv_gral_home) {
                TextView tv = mainActivity.findViewById(menuId);
                tv.setTextColor(mainActivity.getResources().getColor(R.color.principal_green_color));
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            }

            // For example, moving from notifications to FAQ turns FAQ green and bold and resets
            // notifications. Moving from home to FAQ only styles FAQ, since home was never styled.
            if (selectedMenuId != 0 && selectedMenuId != R.id.tv_gral_home) {
                TextView tv = mainActivity.findViewById(selectedMenuId);
                tv.setTextColor(mainActivity.getResources().getColor(R.color.text_menu_options_color));
                tv.setTypeface(Typeface.create(tv.getTypeface(), Typeface.NORMAL));
            }

            selectedMenuId = menuId;
        }
    }

    /**
     * Extends NoOpSessionListener so only onSessionChanged is overridden; the constructor
     * registers it with SessionManager.
     */
    public SessionManager.SessionListener menuListener = new SessionManager.NoOpSessionListener() {
        @Override public void onSessionChanged() {
            Device device = SessionManager.getInstance().getSelectedDevice();
        }
    };
}
