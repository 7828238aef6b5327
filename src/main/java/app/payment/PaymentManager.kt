/*
 * Wraps a Google Play BillingClient to connect with bounded retries, load details for two
 * subscription products, run purchase flows and acknowledge completed purchases. Connection
 * results, product details and purchase updates reach the caller only through the PaymentListener
 * given to connect, so callbacks before that call are skipped. Purchases from the purchase flow
 * and from the active-subscription query both end in handlePurchases, which stores an acknowledged
 * premium token and sets the profile's premium flag. The next launchPurchaseFlow uses that stored
 * token as the subscription to replace.
 */
package app.payment

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import app.profile.ProfileHandler
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.launch

class PaymentManager(
    private val applicationContext: Context,
    private val profileHandler: ProfileHandler
) {
    private val tag = "PaymentManager"

    companion object {
        const val maxRetries = 8
    }

    /**
     * Receives the outcome of flows started by launchPurchaseFlow: code 0 with a list sends each
     * purchase to handlePurchase, code 1 shows a cancel toast, and anything else, including code 0
     * with a null list, shows a failure toast.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            // 0: OK, 1: user canceled
            if (billingResult.responseCode == 0 && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == 1) {
                Toast.makeText(applicationContext, "canceled!", Toast.LENGTH_SHORT).show()
            } else {
                // Handle any other error codes.
                Toast.makeText(applicationContext, "failed!", Toast.LENGTH_SHORT).show()

            }
        }

    /**
     * Built at construction with the listener above, but it is unusable until connect has started
     * a connection.
     */
    private var billingClient: BillingClient? = BillingClient.newBuilder(applicationContext)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    private var paymentListener: PaymentListener? = null
    /**
     * Stays null until queryProductDetails succeeds; a failed query keeps the previous value.
     */
    private var productDetailsList: List<ProductDetails>? = null

    val productDetails get() = this.productDetailsList


    /**
     * Counts connection attempts since the last connect call.
     */
    private var retryCount = 0
    /**
     * Set by handlePurchases from an acknowledged premium purchase; when set, launchPurchaseFlow
     * replaces that subscription instead of starting a separate one.
     */
    private var oldPurchaseToken: String? = null
    /**
     * Resetting the counter gives each connect call its own budget of attempts.
     */
    fun connect(paymentListener: PaymentListener) {
        this.retryCount = 0
        this.paymentListener = paymentListener
        startConnection2()
    }

    /**
     * Each failed setup calls back into this method, so attempts run with the counter going 1 to
     * 5; when the fifth fails, the counter is 5 and the listener gets onConnectionFailed instead
     * of a sixth attempt.
     */
    private fun startConnection2() {
        if (retryCount >= 5) {
            paymentListener?.onConnectionFailed()
            return
        }

        retryCount++

        billingClient?.startConnection(object :
            BillingClientStateListener {
            // The details query is asynchronous, so onConnected can fire before
            // onProductDetailsLoaded.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == 0) {
                    // The BillingClient is ready.
                    queryProductDetails()
                    paymentListener?.onConnected()
                } else {
                    // Retry the connection
                    startConnection2()
                    // The log is written after the next attempt has already been started.
                    Log.e(tag, "## Billing connection retry failed: ${billingResult.debugMessage}")
                }
            }

            // A disconnect is only logged; nothing here reconnects or resets the counter.
            override fun onBillingServiceDisconnected() {
                Log.v(
                    "##TAG",
                    "##  Google Play by calling the startConnection() method"
                )
            }
        })
    }


    /**
     * Stops at the first acknowledged purchase and keeps its token only if its first product id is
     * one of the three premium ids. The premium flag is true for any non-empty list, acknowledged
     * or not: for [unacknowledged, acknowledged "premium_my"], the token comes from the second and
     * premium is set true.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.isAcknowledged) {
                if (purchase.products[0] == "premium_group" || purchase.products[0] == "premium_mess" || purchase.products[0] == "premium_my")
                    oldPurchaseToken = purchase.purchaseToken
                break
            }
        }

        profileHandler.setPremium(purchases.isNotEmpty())
        paymentListener?.onPurchasesUpdated(purchases)
    }

    /**
     * Only state 1 reaches handlePurchases: unacknowledged purchases are acknowledged first and
     * forwarded only when that succeeds, while pending and other states only show a toast and
     * leave the premium flag unchanged.
     */
    fun handlePurchase(purchase: Purchase) {
        // purchase state 1: purchased
        if (purchase.purchaseState == 1) {
            if (!purchase.isAcknowledged) {
                val consumeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient?.acknowledgePurchase(consumeParams) { billingResult ->
                    if (billingResult.responseCode == 0) {
                        // Acknowledgment enviado. Agora, você pode dar acesso ao conteúdo.
                        handlePurchases(listOf(purchase))
                    } else {
                        // Tratar possíveis erros de confirmação.
                        Log.e(tag, "Failed to acknowledge purchase: ${billingResult.debugMessage}")
                    }
                }
            } else {
                // already acknowledged.
                handlePurchases(listOf(purchase))
            }
        } else if (purchase.purchaseState == 2) {
            // purchase state 2: pending
            Toast.makeText(applicationContext, "PENDING!", Toast.LENGTH_SHORT).show()
        } else if (purchase.purchaseState == 0) {
            Toast.makeText(applicationContext, "UNSPECIFIED_STATE!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(applicationContext, "no  state!", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * offerToken picks which offer of productDetails is bought; the flow's result arrives in
     * purchasesUpdatedListener, not as a return value.
     */
    fun launchPurchaseFlow(activity: Activity, offerToken: String, productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )
        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)

        oldPurchaseToken?.let {
            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(it)
                    .setSubscriptionReplacementMode(5)
                    .build()
            )
        }
        val billingFlowParams = billingFlowParamsBuilder.setIsOfferPersonalized(true)
            .build()
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }


    /**
     * Requests the two subscription products in one call; on success the list is stored and passed
     * to the listener, and on failure it is only logged.
     */
    fun queryProductDetails() {
        val productList = listOf(
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId("premium_mess")
                .setProductType("subs")
                .build(),
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId("premium_mess6")
                .setProductType("subs")
                .build(),
        )
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult,
                                                      productDetailsList ->
            // Process the result.
            if (billingResult.responseCode == 0) {
                // Successfully queried product details.
                this.productDetailsList = productDetailsList
                paymentListener?.onProductDetailsLoaded(productDetailsList)
            } else {
                // Handle an error.
                Log.e(tag, "Failed to query product details: ${billingResult.debugMessage}")
            }
        }
    }


    /**
     * A null client or an empty result leaves everything untouched, so this never sets the premium
     * flag to false.
     */
    suspend fun queryActiveSubscriptions() {
        val paramsBuilder = QueryPurchasesParams.newBuilder().setProductType("subs")
        val resp = billingClient?.queryPurchasesAsync(paramsBuilder.build())
        val it = resp?.purchasesList
        if (!it.isNullOrEmpty()) {
            // has subs
            handlePurchases(it)
        }
    }

    /**
     * Launching in the lifecycle scope cancels the query when its owner is destroyed.
     */
    fun queryInScope(scope: LifecycleCoroutineScope) {
        scope.launch {
            queryActiveSubscriptions()
        }
    }
}
