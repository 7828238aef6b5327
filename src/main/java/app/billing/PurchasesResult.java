package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Represents the result of a purchases query.
 */
public final class PurchasesResult {

    /**
     * The billing result and list are stored as passed, with no copy or null check; callers see
     * the same list object the constructor received.
     */
    private final BillingResult billingResult;
    private final List mPurchasesList;

    public PurchasesResult(BillingResult billingResult, List purchasesList) {
        this.mPurchasesList = purchasesList;
        this.billingResult = billingResult;
    }

    /**
     * Get the billing result of the purchases query.
     */
    public final BillingResult getBillingResult() {
        return billingResult;
    }

    /**
     * Get the list of purchases from the query.
     */
    public final List getPurchases() {
        return mPurchasesList;
    }
}
