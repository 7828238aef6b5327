/*
 * Gives typed access to the views of the forgot-password layout: the email field and its
 * TextInputLayout, a progress bar, success and error texts, and two buttons. Both inflate
 * overloads end in bind. bind looks each view up by id once under the given root. The private
 * constructor only stores those references, and its fields are final, so every binding describes
 * one view tree.
 */
package com.zenvaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

/**
 * The view binding of layout/fragment_forgot_password.xml, in the form view binding generates it.
 */
public final class FragmentForgotPasswordBinding {
  private final android.widget.ScrollView rootView;

  public final com.google.android.material.textfield.TextInputLayout emailLayout;

  public final android.widget.EditText emailInput;

  public final android.widget.ProgressBar progressBar;

  public final android.widget.TextView successView;

  public final android.widget.TextView errorView;

  public final android.widget.Button submitButton;

  public final android.widget.Button verifyButton;

  private FragmentForgotPasswordBinding(android.widget.ScrollView rootView, com.google.android.material.textfield.TextInputLayout emailLayout, android.widget.EditText emailInput, android.widget.ProgressBar progressBar, android.widget.TextView successView, android.widget.TextView errorView, android.widget.Button submitButton, android.widget.Button verifyButton) {
    this.rootView = rootView;
    this.emailLayout = emailLayout;
    this.emailInput = emailInput;
    this.progressBar = progressBar;
    this.successView = successView;
    this.errorView = errorView;
    this.submitButton = submitButton;
    this.verifyButton = verifyButton;
  }

  public android.widget.ScrollView getRoot() {
    return rootView;
  }

  public static FragmentForgotPasswordBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root is left unattached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static FragmentForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root rather
    // than the parent. A given parent still supplies layout params. When attachToParent is true,
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentForgotPasswordBinding bind(View rootView) {
    // findViewById returns null for an id that is absent from this tree, and that null is stored
    // as is.
    com.google.android.material.textfield.TextInputLayout emailLayout = rootView.findViewById(R.id.email_layout);
    android.widget.EditText emailInput = rootView.findViewById(R.id.email_input);
    android.widget.ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
    android.widget.TextView successView = rootView.findViewById(R.id.success_view);
    android.widget.TextView errorView = rootView.findViewById(R.id.error_view);
    android.widget.Button submitButton = rootView.findViewById(R.id.submitButton);
    android.widget.Button verifyButton = rootView.findViewById(R.id.verifyButton);
    // The cast requires the layout's root to be a ScrollView; any other root view throws
    // ClassCastException here.
    return new FragmentForgotPasswordBinding((android.widget.ScrollView) rootView, emailLayout, emailInput, progressBar, successView, errorView, submitButton, verifyButton);
  }
}
