package app.payment;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What PaymentManager tells its screen; each screen overrides the calls it needs.
 */
public interface PaymentListener {
    /** The billing client is ready: the screen refreshes the purchases. */
    default void onConnected() {
    }

    default void onConnectionFailed() {
    }

    default void onProductDetailsLoaded(List<ProductDetails> productDetails) {
    }

    default void onPurchasesUpdated(List<Purchase> purchases) {
    }
}
