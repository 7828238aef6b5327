package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Callback containing results from a Play Billing query.
 */
public interface PurchaseHistoryListener {

    /**
     * A callback for a querying for purchase history that would be called by Play Billing.
     *
     * @param billingResult        The billing result.
     * @param records              The purchase history records of the result of the call.
     */
    void onResponse(BillingResult billingResult, List records);
}
