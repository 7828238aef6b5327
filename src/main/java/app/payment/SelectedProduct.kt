/*
 * Pairs a chosen offer token with its product details for purchase.
 */
package app.payment

import com.android.billingclient.api.ProductDetails

data class SelectedProduct(
    val offerToken: String,
    val productDetails: ProductDetails
)
