package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Callback for setting up the BillingClient asynchronously.
 */
public interface BillingSetupListener {

    /**
     * Called to notify that setup is complete.
     *
     * @param billingResult The billing response of the setup.
     */
    void onSetupFinished(BillingResult billingResult);

    /**
     * Called to notify that connection to billing service was lost.
     */
    void onServiceDisconnected();
}
