package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Callback that receives a billing result.
 */
public interface BillingResultCallback {

    /**
     * Called with the billing result of the operation.
     */
    void onResult(BillingResult billingResult);
}
