/*
 * Gives typed access to the profile layout's views: a profile id text and the logout and delete
 * buttons. The inflate overloads inflate the layout unattached and add it to the parent only when
 * asked. They then pass the root to bind, which finds each view by id and stores it with the
 * LinearLayout root.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/fragment_my_profile.xml, in the form view binding generates it.
 */
public final class FragmentMyProfileBinding {
  private final android.widget.LinearLayout rootView;

  public final android.widget.TextView profileId;

  public final android.widget.Button logoutButton;

  public final android.widget.Button deleteButton;

  private FragmentMyProfileBinding(android.widget.LinearLayout rootView, android.widget.TextView profileId, android.widget.Button logoutButton, android.widget.Button deleteButton) {
    this.rootView = rootView;
    this.profileId = profileId;
    this.logoutButton = logoutButton;
    this.deleteButton = deleteButton;
  }

  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMyProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMyProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. Attaching is done by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMyProfileBinding bind(View rootView) {
    android.widget.TextView profileId = rootView.findViewById(R.id.profile_id);
    android.widget.Button logoutButton = rootView.findViewById(R.id.logoutButton);
    android.widget.Button deleteButton = rootView.findViewById(R.id.deleteButton);
    // Throws ClassCastException unless the root view is a LinearLayout.
    return new FragmentMyProfileBinding((android.widget.LinearLayout) rootView, profileId, logoutButton, deleteButton);
  }
}
