/*
 * Opens the referral fragment's promotion dialog on click, but only when a promotion has loaded,
 * has a non-empty description and the dialog exists; otherwise the click does nothing.
 */
package app.home;

import android.view.View;

public class PromoDescriptionClickListener implements View.OnClickListener {
    public final ReferralFragment fragment;

    public PromoDescriptionClickListener(ReferralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.promoLoaded && this.fragment.promo != null && this.fragment.promo.getDescription() != null && !this.fragment.promo.getDescription().equals("") && this.fragment.promoDialog != null) {
            this.fragment.promoDialog.show();
        }
    }
}
