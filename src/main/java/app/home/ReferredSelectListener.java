/*
 * Handles item clicks from a BaseListAdapter list by casting the clicked item to Refferred.
 */
package app.home;

import app.referral.prize.BaseListAdapter;

import com.zallatra.centinel.models.Refferred;

public class ReferredSelectListener implements BaseListAdapter.OnItemClickListener {
    public ReferredSelectListener(ReferralFragment fragment) {
    }

    @Override // app.referral.prize.BaseListAdapter.OnItemClickListener
    public void onItemClick(Object item, int id) {
        Refferred referred = (Refferred) item;
    }
}
