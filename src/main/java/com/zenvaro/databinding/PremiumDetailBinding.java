/*
 * Gives typed access to the premium layout's views: a loading progress bar, a status text, and the
 * monthly and six-month plan buttons. The inflate overloads inflate the layout unattached and
 * optionally add it to the parent. They then pass the root to bind, which finds each view by id
 * and stores it beside the LinearLayout root.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/premium_detail.xml, in the form view binding generates it.
 */
public final class PremiumDetailBinding {
  private final android.widget.LinearLayout rootView;

  public final android.widget.ProgressBar loadingView;

  public final android.widget.TextView premiumStatusText;

  public final android.widget.Button monthlyPlan;

  public final android.widget.Button sixMonthPlan;

  private PremiumDetailBinding(android.widget.LinearLayout rootView, android.widget.ProgressBar loadingView, android.widget.TextView premiumStatusText, android.widget.Button monthlyPlan, android.widget.Button sixMonthPlan) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.premiumStatusText = premiumStatusText;
    this.monthlyPlan = monthlyPlan;
    this.sixMonthPlan = sixMonthPlan;
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static PremiumDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PremiumDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout root. Attaching happens at addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.premium_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PremiumDetailBinding bind(View rootView) {
    android.widget.ProgressBar loadingView = rootView.findViewById(R.id.loading_view);
    android.widget.TextView premiumStatusText = rootView.findViewById(R.id.premium_status_text);
    android.widget.Button monthlyPlan = rootView.findViewById(R.id.monthly_plan);
    android.widget.Button sixMonthPlan = rootView.findViewById(R.id.six_month_plan);
    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new PremiumDetailBinding((android.widget.LinearLayout) rootView, loadingView, premiumStatusText, monthlyPlan, sixMonthPlan);
  }
}
