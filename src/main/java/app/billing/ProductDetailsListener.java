package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Callback containing results from a Google Play Billing Library query.
 */
public interface ProductDetailsListener {

    /**
     * A callback for querying productDetails that would be called by Google Play Billing Library.
     *
     * @param billingResult  the billing result of the call.
     * @param productDetails contains the result of the call.
     */
    void onResponse(BillingResult billingResult, List productDetails);
}
