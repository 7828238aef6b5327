/*
 * Gives typed access to the sign-in layout's views: email and password fields, an error text, a
 * progress bar, the email sign-in button, two clickable texts, and a Google Play services
 * SignInButton. Each inflate overload reaches bind, which looks every view up by id once under the
 * root. The binding then holds those references for that single view tree.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/fragment_sign_in.xml, in the form view binding generates it.
 */
public final class FragmentSignInBinding {
  private final android.widget.ScrollView rootView;

  public final android.widget.EditText etEmail;

  public final android.widget.EditText etPassword;

  public final android.widget.TextView tvError;

  public final android.widget.ProgressBar pbProgress;

  public final android.widget.Button btnSignInEmail;

  public final android.widget.TextView forgetPassword;

  public final android.widget.TextView txtToSignUp;

  public final com.google.android.gms.common.SignInButton btnGoogleSignIn;

  private FragmentSignInBinding(android.widget.ScrollView rootView, android.widget.EditText etEmail, android.widget.EditText etPassword, android.widget.TextView tvError, android.widget.ProgressBar pbProgress, android.widget.Button btnSignInEmail, android.widget.TextView forgetPassword, android.widget.TextView txtToSignUp, com.google.android.gms.common.SignInButton btnGoogleSignIn) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.tvError = tvError;
    this.pbProgress = pbProgress;
    this.btnSignInEmail = btnSignInEmail;
    this.forgetPassword = forgetPassword;
    this.txtToSignUp = txtToSignUp;
    this.btnGoogleSignIn = btnGoogleSignIn;
  }

  public android.widget.ScrollView getRoot() {
    return rootView;
  }

  public static FragmentSignInBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given a container's
    // layout params.
    return inflate(inflater, null, false);
  }

  public static FragmentSignInBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so bind receives the layout root itself. The
    // optional attach is done by hand below and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSignInBinding bind(View rootView) {
    // A view whose id is absent under rootView comes back null from findViewById and is stored as
    // null.
    android.widget.EditText etEmail = rootView.findViewById(R.id.et_email);
    android.widget.EditText etPassword = rootView.findViewById(R.id.et_password);
    android.widget.TextView tvError = rootView.findViewById(R.id.tv_error);
    android.widget.ProgressBar pbProgress = rootView.findViewById(R.id.pb_progress);
    android.widget.Button btnSignInEmail = rootView.findViewById(R.id.btn_sign_in_email);
    android.widget.TextView forgetPassword = rootView.findViewById(R.id.forget_password);
    android.widget.TextView txtToSignUp = rootView.findViewById(R.id.txtToSignUp);
    com.google.android.gms.common.SignInButton btnGoogleSignIn = rootView.findViewById(R.id.btn_google_sign_in);
    // The root must be a ScrollView, or this cast throws ClassCastException.
    return new FragmentSignInBinding((android.widget.ScrollView) rootView, etEmail, etPassword, tvError, pbProgress, btnSignInEmail, forgetPassword, txtToSignUp, btnGoogleSignIn);
  }
}
