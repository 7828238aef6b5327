/*
 * Shows a monthly and a six-month subscription plan and starts a purchase for whichever plan is
 * tapped. Product details from paymentManager arrive through the PaymentListener callbacks and are
 * moved onto the main thread. They are then bound into the two plan views, and each view keeps its
 * chosen offer as a SelectedProduct in its tag. A click reads that tag and, if a profile exists,
 * passes the offer token and product to the purchase flow; otherwise it asks the user to complete
 * the profile. Each onStart connects to billing, and once connected the active subscriptions are
 * queried; completed purchases replace the plan buttons with a status text.
 */
package com.zenvaro.premium

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.zenvaro.R
import com.zenvaro.activity.BaseActivity
import com.zenvaro.myprofile.ui.MyProfileActivity
import com.zenvaro.databinding.PremiumDetailBinding
import app.di.ComponentProvider
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.payment.PaymentListener
import app.payment.SelectedProduct
import app.profile.ProfileHandler
import app.util.DateUtils

class ActivityPremium : BaseActivity(), View.OnClickListener, PaymentListener {
  private lateinit var binding: PremiumDetailBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = PremiumDetailBinding.inflate(
      layoutInflater
    )

    val view = binding.root
    setContentView(view)
    binding.monthlyPlan.setOnClickListener(this)
    binding.sixMonthPlan.setOnClickListener(this)

    (application as ComponentProvider).appComponent().injectActivityPremium(this)

    // Products already cached by paymentManager are bound at once, so prices show without waiting
    // for the next load; this needs profileHandler, which the injection just above fills in.
    val existingProducts = paymentManager.productDetails
    if (existingProducts != null && existingProducts.isNotEmpty()) {
      onProductDetailsLoaded(existingProducts)
    }
  }

  override fun onClick(v: View?) {
    // The tag holds a SelectedProduct only after bindProductDetails has matched this plan's base
    // plan; a null tag means prices have not loaded yet, so a toast is shown instead of a
    // purchase.
    if (v?.id == binding.monthlyPlan.id) {
      val productDetails = binding.monthlyPlan.tag
      if (productDetails != null) {
        val validProfileId = profileHandler.currentProfileId()

        // Buying is blocked while there is no profile id; the dialog offers to open the profile
        // screen.
        if (validProfileId == null) {
          showProfileRequiredDialog()
        } else {
          paymentManager.launchPurchaseFlow(
            this,
            (productDetails as SelectedProduct).offerToken,
            productDetails.productDetails
          )
        }
      } else {
        showToast(getString(R.string.fetching_price))
      }
    } else if (v?.id == binding.sixMonthPlan.id) {
      // Same steps as the monthly branch, using the six-month view's tag.
      val productDetails = binding.sixMonthPlan.tag
      if (productDetails != null) {
        val validProfileId = profileHandler.currentProfileId()

        if (validProfileId == null) {
          showProfileRequiredDialog()
        } else {
          paymentManager.launchPurchaseFlow(
            this,
            (productDetails as SelectedProduct).offerToken,
            productDetails.productDetails
          )
        }
      } else {
        showToast(getString(R.string.fetching_price))
      }
    }
  }


  override fun onBackPressed() {
    super.onBackPressed()
    finish()
  }

  override fun onStart() {
    super.onStart()
    // Connecting on every start lets onConnected query active subscriptions again whenever the
    // user returns to this screen.
    paymentManager.connect(this)
  }

  fun showLoadingIndicator() {
    binding.loadingView.setVisibility(View.VISIBLE)
  }
  override fun onProductDetailsLoaded(pDetailsList: List<ProductDetails>) {
    // Views are only touched on the main thread, whichever thread delivers this callback.
    runOnUiThread { applyProductDetails(pDetailsList) }
  }

  private fun applyProductDetails(pDetailsList: List<ProductDetails>) {
    // The loading view is shown only while no products have arrived and the user is not premium
    // yet; nothing here hides it again when a non-empty list arrives.
    val loadingVisible = pDetailsList.isEmpty() && !profileHandler.isPremium()

    if (loadingVisible) {
      showLoadingIndicator()
    }

    bindProductDetails(
      pDetailsList,
      "premium_mess",
      "premium_mess6",
      "premium-mess-monthly",
      "premium-mess-6"
    )
  }

  /**
   * Walks only products whose id matches either plan, and within each only offers whose base plan
   * id matches. Each inner loop breaks after one pass, so only the first pricing phase of a
   * matched offer is used, and a later match overwrites the text and tag of an earlier one.
   */
  fun bindProductDetails(
    pDetailsList: List<ProductDetails>,
    productId1: String,
    productId6: String,
    basePlanId1: String,
    basePlanId6: String
  ) {
    var monthlyPriceMicros: Long? = null
    var sixMonthlyInstallmentMicros: Long? = null
    // This default never reaches the savings text, because that text needs monthlyPriceMicros,
    // which is set together with the currency.
    var monthlyCurrency = "USD"
    var sixMonthlyInstallmentPrice: String? = null

    for (productDetails in pDetailsList) {
      if (productDetails.productId != productId1 && productDetails.productId != productId6) {
        continue
      }

      // Products without subscription offers are skipped
      for (subscriptionOffer in productDetails.subscriptionOfferDetails.orEmpty()) {

        if (subscriptionOffer.basePlanId == basePlanId1) {
          for (phase in subscriptionOffer.pricingPhases.pricingPhaseList) {
            monthlyCurrency = phase.priceCurrencyCode

            binding.monthlyPlan.text =
              phase.formattedPrice + getString(R.string.title_month)

            monthlyPriceMicros = phase.priceAmountMicros

            val selectedProductDetails: SelectedProduct =
              SelectedProduct(
                subscriptionOffer.offerToken,
                productDetails
              )
            binding.monthlyPlan.tag = selectedProductDetails
            break
          }
        }

        if (subscriptionOffer.basePlanId == basePlanId6) {
          for (phase in subscriptionOffer.pricingPhases.pricingPhaseList) {
            sixMonthlyInstallmentPrice = phase.formattedPrice
            sixMonthlyInstallmentMicros = phase.priceAmountMicros

            binding.sixMonthPlan.text = (
              sixMonthlyInstallmentPrice +
                getString(R.string.title_six_month))

            val selectedProductDetails: SelectedProduct =
              SelectedProduct(
                subscriptionOffer.offerToken,
                productDetails
              )
            binding.sixMonthPlan.tag = selectedProductDetails
            break
          }
        }
      }
    }


    // The savings line is added only when both plans were found. For example, monthly 4,990,000
    // micros and six-month 24,990,000 micros give 29,940,000 − 24,990,000 = 4,950,000 micros,
    // shown as 4.95 after dividing by 1,000,000. A six-month price above six monthly prices gives
    // a negative value.
    if (sixMonthlyInstallmentPrice != null && monthlyPriceMicros
      != null && sixMonthlyInstallmentMicros != null
    ) {
      val save = ((monthlyPriceMicros * 6) - sixMonthlyInstallmentMicros)

      binding.sixMonthPlan.text =
        (sixMonthlyInstallmentPrice
          + getString(R.string.title_six_month))
          .toString() + " " + String.format(
          Locale.getDefault(), getString(R.string.you_ll_save_s_year),
          (save.toDouble() / 1000000),
          monthlyCurrency
        )
    }
  }
  private fun showProfileRequiredDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(R.string.complete_your_profile)
    // The dialog closes only through a button; OK opens MyProfileActivity and leaves this screen
    // on the back stack.
    builder.setCancelable(false)
    builder.setPositiveButton(
      R.string.ok_colon
    ) { dialog: DialogInterface, which: Int ->
      val intent = Intent(
        this@ActivityPremium,
        MyProfileActivity::class.java
      )
      this@ActivityPremium.startActivity(intent)
    }
    builder.setNegativeButton(
      R.string.cancel
    ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

    // Showing a dialog on a finishing activity can throw, because its window is going away.
    if (!isFinishing) {
      builder.setCancelable(false).create().show()
    }
  }

  override fun onPurchasesUpdated(purchases: List<Purchase>) {
    runOnUiThread {
      for (purchase in purchases) {
        // Only completed purchases change the screen; pending ones are skipped.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
          continue
        }

        binding.loadingView.setVisibility(View.GONE)
        binding.premiumStatusText.setVisibility(View.VISIBLE)

        // Only the first product id of each purchase is compared. For the monthly ids the monthly
        // button is hidden and the six-month one stays visible.
        if (purchase.products.get(0) == "premium_mess" ||
          purchase.products.get(0) == "premium_group" ||
          purchase.products.get(0) == "premium_my"
        ) {
          binding.monthlyPlan.setVisibility(View.GONE)
          binding.sixMonthPlan.setVisibility(View.VISIBLE)

          val valid = DateUtils.formatUnix(
            purchase.purchaseTime,
            DateUtils.displayDateFormat
          )

          // The date shown is the purchase time formatted with DateUtils.displayDateFormat.
          binding.premiumStatusText.text = getString(
            R.string.mess_r_premium
          ) + "\n\n" + String.format(getString(R.string.valid_s), valid).toString()
        } else if (purchase.products.get(0) == "premium_group6" ||
          purchase.products.get(0) == "premium_mess6" ||
          purchase.products.get(0) == "premium_mess6"
        ) {
          binding.sixMonthPlan.setVisibility(View.GONE)
          binding.monthlyPlan.setVisibility(View.GONE)

          val valid = DateUtils.formatUnix(
            purchase.purchaseTime,
            DateUtils.displayDateFormat
          )

          binding.premiumStatusText.text = getString(
            R.string.six_month_mess
          ) + "\n\n" + String.format(getString(R.string.valid_s), valid).toString()

          // A six-month match stops the loop, so later purchases cannot overwrite this status; a
          // monthly match does not stop it.
          break
        }
      }
    }
  }

  override fun onConnected() {
    // The query runs in lifecycleScope, so it is cancelled if the activity is destroyed.
    lifecycleScope.launch {
      paymentManager
        .queryActiveSubscriptions()
    }
  }

  /**
   * Set by injectActivityPremium in onCreate; as a lateinit property, reading it before then
   * throws.
   */
  @Inject
  lateinit var profileHandler: ProfileHandler
}
