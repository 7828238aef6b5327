/*
 * Gives typed access to the sign-up layout: a LinearLayout with id layout_sign_up, email and
 * password fields, the sign-up and verify-email buttons, a message text and a progress bar. Both
 * inflate overloads reach bind, which finds each view by id under the root. bind passes those
 * views and the ScrollView root to the private constructor, and the final fields stay tied to that
 * one tree.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/fragment_sign_up.xml, in the form view binding generates it.
 */
public final class FragmentSignUpBinding {
  private final android.widget.ScrollView rootView;

  public final android.widget.LinearLayout layoutSignUp;

  public final android.widget.EditText etEmail;

  public final android.widget.EditText etPassword;

  public final android.widget.Button btnSignUpEmail;

  public final android.widget.TextView tvMessage;

  public final android.widget.ProgressBar pbProgress;

  public final android.widget.Button btnVerifyEmail;

  private FragmentSignUpBinding(android.widget.ScrollView rootView, android.widget.LinearLayout layoutSignUp, android.widget.EditText etEmail, android.widget.EditText etPassword, android.widget.Button btnSignUpEmail, android.widget.TextView tvMessage, android.widget.ProgressBar pbProgress, android.widget.Button btnVerifyEmail) {
    this.rootView = rootView;
    this.layoutSignUp = layoutSignUp;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.btnSignUpEmail = btnSignUpEmail;
    this.tvMessage = tvMessage;
    this.pbProgress = pbProgress;
    this.btnVerifyEmail = btnVerifyEmail;
  }

  public android.widget.ScrollView getRoot() {
    return rootView;
  }

  public static FragmentSignUpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSignUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, not the parent. The parent only
    // lends layout params here, and addView below needs it non-null.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSignUpBinding bind(View rootView) {
    // Each lookup searches rootView and everything below it. An id that is missing yields null,
    // which is kept in the field.
    android.widget.LinearLayout layoutSignUp = rootView.findViewById(R.id.layout_sign_up);
    android.widget.EditText etEmail = rootView.findViewById(R.id.et_email);
    android.widget.EditText etPassword = rootView.findViewById(R.id.et_password);
    android.widget.Button btnSignUpEmail = rootView.findViewById(R.id.btn_sign_up_email);
    android.widget.TextView tvMessage = rootView.findViewById(R.id.tv_message);
    android.widget.ProgressBar pbProgress = rootView.findViewById(R.id.pb_progress);
    android.widget.Button btnVerifyEmail = rootView.findViewById(R.id.btn_verify_email);
    // Casting requires a ScrollView root; any other root type throws ClassCastException.
    return new FragmentSignUpBinding((android.widget.ScrollView) rootView, layoutSignUp, etEmail, etPassword, btnSignUpEmail, tvMessage, pbProgress, btnVerifyEmail);
  }
}
