/*
 * Finishes a RecurrentPayOffer activity, so that the finish can be posted to its UI thread.
 */
package app.ui2;

import com.zallatra.centinel.RecurrentPayOffer;

public class FinishOfferTask implements Runnable {

    public final RecurrentPayOffer offer;

    public FinishOfferTask(RecurrentPayOffer offer) {
        this.offer = offer;
    }

    @Override
    public void run() {

        offer.finish();
    }
}
