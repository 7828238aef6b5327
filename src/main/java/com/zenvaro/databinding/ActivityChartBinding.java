/*
 * Finds the five views of layout activity_chart once and keeps them in final fields, so callers
 * use fields such as rangeButton instead of calling findViewById. inflate builds the layout,
 * optionally adds it to a parent, and passes it to bind. getRoot returns the LinearLayout root,
 * for example for setContentView.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/activity_chart.xml, in the form view binding generates it.
 */
public final class ActivityChartBinding {
  private final android.widget.LinearLayout rootView;

  public final android.widget.TextView hintView;

  public final android.widget.TextView rangeText;

  public final android.widget.Button rangeButton;

  public final android.widget.ListView listView;

  public final android.widget.TextView emptyView;

  private ActivityChartBinding(android.widget.LinearLayout rootView, android.widget.TextView hintView, android.widget.TextView rangeText, android.widget.Button rangeButton, android.widget.ListView listView, android.widget.TextView emptyView) {
    this.rootView = rootView;
    this.hintView = hintView;
    this.rangeText = rangeText;
    this.rangeButton = rangeButton;
    this.listView = listView;
    this.emptyView = emptyView;
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityChartBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView makes inflate return the root rather
    // than the parent. The one-argument inflate passes no parent, so the root gets no layout
    // params from one.
    View root = inflater.inflate(R.layout.activity_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityChartBinding bind(View rootView) {
    android.widget.TextView hintView = rootView.findViewById(R.id.hint_view);
    android.widget.TextView rangeText = rootView.findViewById(R.id.range_text);
    android.widget.Button rangeButton = rootView.findViewById(R.id.range_button);
    android.widget.ListView listView = rootView.findViewById(R.id.listView);
    android.widget.TextView emptyView = rootView.findViewById(R.id.empty_view);
    // The cast requires the layout's root to be a LinearLayout, or a ClassCastException is thrown
    // here.
    return new ActivityChartBinding((android.widget.LinearLayout) rootView, hintView, rangeText, rangeButton, listView, emptyView);
  }
}
