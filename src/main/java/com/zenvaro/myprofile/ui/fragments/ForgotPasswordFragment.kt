/*
 * Lets the user either request a password reset or ask for a verification email, using one address
 * field. Both buttons take the same path: trim and validate the address, show the progress bar,
 * call the service on an IO thread, then handle the reply on the main thread, which hides the
 * progress bar again. Every subscription goes into one CompositeDisposable that is cleared when
 * the view is destroyed, so replies arriving after that are not delivered. One reset status swaps
 * the submit button for the verify button, which links the two flows.
 */
package com.zenvaro.myprofile.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.profile.EmailValidator
import app.profile.MyProfileService
import app.util.StringUtils
import com.zenvaro.R
import app.di.ComponentProvider
import com.zenvaro.myprofile.network.response.MyProfileResponse
import com.zenvaro.databinding.FragmentForgotPasswordBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ForgotPasswordFragment : Fragment(), View.OnClickListener {
    @Inject
    lateinit var myProfileService: MyProfileService

    private var _binding: FragmentForgotPasswordBinding? = null
    /**
     * Only valid once onCreateView has set _binding; reading it before then throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so a recreated view
     * can add new requests to it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Injecting here sets myProfileService before any click can reach the service calls.
     */
    override fun onAttach(context: Context) {
        (requireActivity().application as ComponentProvider).appComponent().injectForgotPasswordFragment(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.setOnClickListener(this)
        binding.verifyButton.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    private fun requestPasswordReset() {
        clearErrors()
        // Trimmed before validation and before being sent, as in verifyEmail.
        val email = binding.emailInput.text.toString().trim()
        // Both checks must pass. An input of only spaces trims to empty and fails the first check
        // without reaching EmailValidator.
        if (!StringUtils.isEmpty(email) && EmailValidator.isValid(email)) {
            binding.progressBar.visibility = View.VISIBLE
            // The returned Disposable is added to disposables so that onDestroyView can cancel a
            // request still in flight.
            disposables.add(myProfileService.forgotPassword(email, requireContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { forgotPasswordResponse ->
                        handleForgotPasswordResponse(this, forgotPasswordResponse)
                    },
                    { showForgotPasswordError(this, it) }))
        } else {
            binding.emailInput.error = getString(R.string.mp_email_invalid)
        }
    }

    /**
     * The fragment argument is the same instance the subscriber passes as this. The progress bar
     * is hidden first, then a branch is chosen by exact match on response.response.status. Any
     * status not listed falls through to the generic toast.
     */
    private fun handleForgotPasswordResponse(
        forgotPasswordFragment: ForgotPasswordFragment,
        response: MyProfileResponse.ForgotPasswordResponse
    ) {
        forgotPasswordFragment.binding.progressBar.visibility = View.GONE
        when (response.response.status) {
            "+000" -> {
                forgotPasswordFragment.binding.successView.visibility = View.VISIBLE
            }
            "-996" -> {
                // Here successView is left as it is; only errorView is shown, with its text set.
                forgotPasswordFragment.binding.errorView.visibility = View.VISIBLE
                forgotPasswordFragment.binding.errorView.text =
                    forgotPasswordFragment.getString(R.string.mp_profile_incorrect_password)
            }
            "-997" -> {
                // Switches the screen to the verify flow. The success view shows
                // mp_email_not_verified, and the verify button replaces the submit button, so the
                // next click goes to verifyEmail with the same field.
                forgotPasswordFragment.binding.successView.setText(R.string.mp_email_not_verified)
                forgotPasswordFragment.binding.successView.visibility = View.VISIBLE
                forgotPasswordFragment.binding.verifyButton.visibility = View.VISIBLE
                forgotPasswordFragment.binding.submitButton.visibility = View.GONE
            }
            else -> {
                Toast.makeText(
                    forgotPasswordFragment.requireActivity(),
                    R.string.mp_error_occurred,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * A failed request hides the progress bar, as a response does.
     */
    private fun showForgotPasswordError(
        forgotPasswordFragment: ForgotPasswordFragment,
        throwable: Throwable
    ) {
        forgotPasswordFragment.binding.progressBar.visibility = View.GONE
        Toast.makeText(
            forgotPasswordFragment.requireActivity(),
            R.string.mp_error_occurred,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Uses the same trim and checks as requestPasswordReset, but it does not call clearErrors
     * before sending. Earlier errors are cleared only when the reply reports success.
     */
    private fun verifyEmail() {
        val email = binding.emailInput.text.toString().trim()
        if (!StringUtils.isEmpty(email) && EmailValidator.isValid(email)) {
            binding.progressBar.visibility = View.VISIBLE
            disposables.add(myProfileService.verifyEmail(email, requireContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { emailVerifyResponse ->
                        handleEmailVerifyResponse(this, emailVerifyResponse)
                    },
                    { showEmailVerifyError(this, it) }))
        } else {
            binding.emailInput.error = getString(R.string.mp_email_invalid)
        }
    }

    /**
     * Only "+000" counts as success: it clears errors and reuses successView with
     * mp_verification_email_sent in place of its earlier text. Every other status shows a toast.
     */
    private fun handleEmailVerifyResponse(
        forgotPasswordFragment: ForgotPasswordFragment,
        response: MyProfileResponse.EmailVerifyResponse
    ) {
        forgotPasswordFragment.binding.progressBar.visibility = View.GONE
        when (response.response.status) {
            "+000" -> {
                forgotPasswordFragment.clearErrors()
                forgotPasswordFragment.binding.successView.visibility = View.VISIBLE
                forgotPasswordFragment.binding.successView.setText(R.string.mp_verification_email_sent)
            }
            else -> {
                Toast.makeText(forgotPasswordFragment.requireActivity(), R.string.mp_error_occurred, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * As with the reset request, a failure hides the progress bar.
     */
    private fun showEmailVerifyError(forgotPasswordFragment: ForgotPasswordFragment, throwable: Throwable) {
        forgotPasswordFragment.binding.progressBar.visibility = View.GONE
        Toast.makeText(forgotPasswordFragment.requireActivity(), R.string.mp_error_occurred, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Resets the layout's error and hides errorView. successView and the visibility of both
     * buttons are left unchanged.
     */
    private fun clearErrors() {
        binding.emailLayout.error = null
        binding.errorView.visibility = View.GONE
    }

    /**
     * Dispatches by view id. A null view, or any other id, does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.submitButton) {
            requestPasswordReset()
        } else if (v?.id == R.id.verifyButton) {
            verifyEmail()
        }
    }
}
