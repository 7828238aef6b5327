/*
 * Creates an account from an email and password and can ask for a verification email, both through
 * MyProfileService. Each button checks its input before starting an RxJava request on the io
 * scheduler, whose result is handled on the main thread. Subscriptions are held in a
 * CompositeDisposable that onDestroyView clears together with the binding. Sign-up responses are
 * routed by their status string. "+000" switches the screen to its verify state, two other codes
 * show specific messages, and every other status or a thrown error shows the configuration message
 * in tvMessage.
 */
package com.zenvaro.myprofile.ui.fragments

import com.zenvaro.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.di.ComponentProvider
import com.zenvaro.myprofile.network.response.MyProfileResponse
import com.zenvaro.databinding.FragmentSignUpBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.profile.EmailValidator
import app.profile.MyProfileService
import app.util.StringUtils

class SignUpFragment : Fragment(), View.OnClickListener {
    @Inject lateinit var myProfileService: MyProfileService

    private var _binding: FragmentSignUpBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, where it is cleared.
     */
    private val binding get() = _binding!!
    /**
     * Cleared in onDestroyView, so no response callback reaches the binding after the view is
     * destroyed.
     */
    private val disposables = CompositeDisposable()

    /**
     * Injection runs before super.onAttach, and the cast needs an application that implements
     * ComponentProvider.
     */
    override fun onAttach(context: Context) {
        val application = requireActivity().application
        (application as ComponentProvider).appComponent().injectSignUpFragment(this)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSignUpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        disposables.clear()
    }

    /**
     * Inside apply, this is the binding, so the fragment is named explicitly as the listener.
     */
    protected fun setupClickListeners() {
        binding.apply {
            btnSignUpEmail.setOnClickListener(this@SignUpFragment)
            btnVerifyEmail.setOnClickListener(this@SignUpFragment)
        }
    }

    /**
     * Validation works as on the sign-in screen: the email is checked first, the password only if
     * the email passes, and the password is sent untrimmed.
     */
    private fun attemptSignUp() {
        clearErrors()

        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()

        if (StringUtils.isEmpty(email) || !EmailValidator.isValid(email)) {
            binding.etEmail.error = getString(R.string.email_not_valid)
            return
        }

        if (StringUtils.isEmpty(password)) {
            binding.etPassword.error = getString(R.string.password_error)
            return
        }

        binding.pbProgress.visibility = View.VISIBLE

        disposables.add(this@SignUpFragment.myProfileService
                .signUp(email = email.trim(), password = password, requireContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response -> onSignUpResponse(response = response) },
                        { throwable -> onSignUpFailure(throwable = throwable) }
                ))
    }

    /**
     * A null response or null nested response falls to the else branch. "+000" hides the form and
     * shows tvMessage and the verify button. "-995" shows its message and also reveals the verify
     * button. For example, "-996" shows email_already_in_use in red and leaves the form in place.
     */
    private fun onSignUpResponse(response: MyProfileResponse.SignUpResponse?) {
        when (response?.response?.status) {
            "+000" -> {
                binding.apply {
                    tvMessage.visibility = View.VISIBLE
                    btnVerifyEmail.visibility = View.VISIBLE
                    layoutSignUp.visibility = View.GONE
                }
            }
            "-996" -> showErrorText(getString(R.string.email_already_in_use))
            "-995" -> {
                binding.apply {
                    showErrorText(getString(R.string.email_not_verified))
                    btnVerifyEmail.visibility = View.VISIBLE
                    // This overrides the red that showErrorText just set, so this message is shown
                    // in opaque black.
                    tvMessage.setTextColor(0xFF000000.toInt())
                }
            }
            else -> showErrorText(getString(R.string.firebase_configuration_issue))
        }
        // Progress is hidden after the branch, whatever the status.
        binding.pbProgress.visibility = View.GONE
    }

    private fun onSignUpFailure(throwable: Throwable) {
        binding.pbProgress.visibility = View.GONE
        val errorMessage = getString(R.string.firebase_configuration_issue)
        showErrorText(errorMessage)
    }

    /**
     * Errors reuse tvMessage, the same view the success state reveals, and are turned opaque red.
     */
    private fun showErrorText(text: String) {
        binding.tvMessage.visibility = View.VISIBLE
        binding.tvMessage.text = text
        binding.tvMessage.setTextColor(0xFFFF0000.toInt())
    }

    /**
     * Only the field errors are reset; tvMessage keeps its previous text, color and visibility.
     */
    protected fun clearErrors() {
        binding.etEmail.error = null
        binding.etPassword.error = null
    }

    override fun onClick(view: View?) {
        // Clicks are ignored while detached, because the handlers call getString and
        // requireContext.
        if (!isAdded || context == null) return
        when (view?.id) {
            R.id.btn_sign_up_email -> attemptSignUp()
            R.id.btn_verify_email -> verifyEmail()
        }
    }

    /**
     * Needs only a valid email and does not depend on a sign-up having run in this view.
     */
    private fun verifyEmail() {
        clearErrors()

        // As in attemptSignUp, the email is trimmed before validation.
        val email = binding.etEmail.text.toString().trim()

        if (StringUtils.isEmpty(email) || !EmailValidator.isValid(email)) {
            binding.etEmail.error = getString(R.string.email_not_valid)
            return
        }

        binding.pbProgress.visibility = View.VISIBLE
        disposables.add(this@SignUpFragment.myProfileService
                .verifyEmail(email = email.trim(), context = requireContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { verifyEmailResponse -> onEmailVerifyResponse(verifyEmailResponse) },
                        { verifyEmailError -> onEmailVerifyFailure(verifyEmailError) }
                ))
    }

    /**
     * Any status other than "+000" shows the generic message; success changes nothing beyond
     * hiding progress.
     */
    private fun onEmailVerifyResponse(verifyEmailResponse: MyProfileResponse.EmailVerifyResponse) {
        binding.pbProgress.visibility = View.GONE
        when (verifyEmailResponse.response.status) {
            "+000" -> {
                // success
            }
            else -> {
                // Generic error for any other status code
                val errorMessage = getString(R.string.firebase_configuration_issue)
                showErrorText(errorMessage)
            }
        }
    }

    /**
     * A thrown error gets the same message as an unknown status code.
     */
    private fun onEmailVerifyFailure(throwable: Throwable) {
        binding.pbProgress.visibility = View.GONE
        val errorMessage = getString(R.string.firebase_configuration_issue)
        showErrorText(errorMessage)
    }
}
