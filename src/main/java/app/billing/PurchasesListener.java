package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Callback containing results from a Play Billing query.
 */
public interface PurchasesListener {

    /**
     * A callback for a querying for purchases that would be called by Play Billing.
     *
     * @param billingResult The billing result.
     * @param purchases     The purchases the result of the call.
     */
    void onResponse(BillingResult billingResult, List purchases);
}
