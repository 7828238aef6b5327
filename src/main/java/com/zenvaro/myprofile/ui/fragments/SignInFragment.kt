/*
 * Signs a user in either with email and password or with a Google account, sends both through
 * MyProfileService, and navigates home on success. The Google path builds a GoogleSignInClient on
 * the first tap, opens its picker through an activity-result launcher registered in setupViews,
 * then passes only the account's email to signInWithEmail. The password path checks both fields in
 * attemptPasswordSignIn before calling signInWithPassword. Both requests run on the io scheduler
 * and report on the main thread, and they sit in a CompositeDisposable that onDestroyView clears
 * together with the binding. On failure the code signs out of FirebaseAuth and shows a message
 * picked from the error's text.
 */
package com.zenvaro.myprofile.ui.fragments

import com.zenvaro.R
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.di.ComponentProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.zenvaro.databinding.FragmentSignInBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import app.profile.EmailValidator
import app.profile.MyProfileService
import app.profile.ProfileHandler
import app.util.AppLog
import app.util.StringUtils

/**
 * One onClick handles the email button, the sign-up link and the forgot-password link by view id;
 * the Google button gets its own lambda instead.
 */
class SignInFragment : Fragment(), View.OnClickListener {

    @Inject lateinit var userRepository: ProfileHandler

    /**
     * Performs both kinds of sign-in request; it is set by injection in onAttach, so reading it
     * before then throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var myProfileService: MyProfileService

    // View Binding
    private var _binding: FragmentSignInBinding? = null
    /**
     * Reading this outside the span from onCreateView to onDestroyView throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until the first Google tap, then keeps the same client and options for later
     * taps.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Holds every in-flight sign-in subscription; clear() disposes them but leaves the container
     * usable for the next view, unlike dispose().
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are set before any later
        // lifecycle step reads them; the application must implement ComponentProvider or this cast
        // throws.
        val application = requireActivity().application
        (application as ComponentProvider).appComponent().injectSignInFragment(this)

        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the view hierarchy be collected while the fragment
        // instance lives on, for example on the back stack; a pending sign-in goes with the view.
        _binding = null
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(resId = R.string.txt_sign_in_google)
    }

    /**
     * Needs an inflated binding, since it wires every click handler, relabels the Google button
     * and creates the launcher that carries the picker's result to onGoogleSignInResult.
     */
    protected fun setupViews(resId: Int) {

        binding.btnSignInEmail.setOnClickListener(this)
        binding.txtToSignUp.setOnClickListener(this)
        binding.forgetPassword.setOnClickListener(this)

        val signInButton = binding.btnGoogleSignIn
        // The label is set only when the button's first child really is a TextView; otherwise the
        // button keeps its own text.
        val buttonView = signInButton.getChildAt(0)
        if (buttonView is TextView) {
            buttonView.setText(resId)
        }
        // A new launcher is registered each time the view is set up, and the click lambda below
        // captures it.
        val signInLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result
                    ->
                    onGoogleSignInResult(result)
                }

        binding.btnGoogleSignIn.setOnClickListener { startGoogleSignIn(signInLauncher) }
    }

    private fun startGoogleSignIn(
            launcher: ActivityResultLauncher<android.content.Intent>
    ) {
        clearErrors() // Clear any previous errors
        // The progress shown here is hidden again on every result path: cancel, ApiException,
        // success, or failure from the service.
        binding.pbProgress.visibility = View.VISIBLE

        if (googleSignInClient == null) {
            val gso =
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                            .requestEmail()
                            .build()
            googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        }

        // After the block above the client is non-null, so the launcher gets the real picker
        // intent.
        val signInIntent = googleSignInClient?.signInIntent
        launcher.launch(signInIntent)
    }

    private fun onGoogleSignInResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            try {
                // getResult throws ApiException when the returned intent carries a failure, which
                // sends control to the catch below rather than to firebaseAuthWithGoogle.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                val account = task.getResult(ApiException::class.java)

                firebaseAuthWithGoogle(account = account)
            } catch (e: ApiException) {
                showErrorText(text = getString(R.string.firebase_configuration_issue))

                Log.w("SignInFragment", "signInResult:failed code=" + e.statusCode)
                AppLog.log(
                                "signInWithGoogle: signInResult:failed code=${e.statusCode}, exception:${e.message}"
                )
            }
        } else {
            // Handle clean cancellation of sign-in (user closed the picker, not an app error)
            binding.pbProgress.visibility = View.GONE
        }
    }

    /**
     * Nothing from the Google account except its email reaches the service. When the email is
     * null, the configuration message is shown and no request is made.
     */
    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        // Ensure the email is available before making the API call
        account.email?.let {
            // add returns a Boolean, so the let block is non-null whenever the email is non-null,
            // and the run branch below runs only for a null email.
            disposables.add(myProfileService
                    .signInWithEmail(email = it, requireActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { onGoogleSignInSuccess() },
                            { throwable -> onGoogleSignInFailure(account, throwable) }
                    ))
                    ?: return
        }
                ?: run {
                    // This run block handles the case where the email is null.
                    showErrorText(getString(R.string.firebase_configuration_issue))
                    AppLog.log("signInWithGoogle>showGoogleSigninError: account.email is null")
                }
    }

    private fun onGoogleSignInSuccess() {
        onSignInSuccess()
    }

    private fun onGoogleSignInFailure(account: GoogleSignInAccount, throwable: Throwable) {
        handleSignInError(error = throwable)

        with(account) {
            // The log line holds the account email and a fixed marker for the login type.
            AppLog.log(
                            "signInWithGoogle: ${throwable.message}, " +
                                    "e:${email}, p:gmail login"
            )
        }
    }

    private fun signInWithPassword(email: String, password: String) {
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        val context = requireContext() // Get a non-null context
        disposables.add(myProfileService
                .signInWithPassword(email = email, password = password, context = context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onPasswordSignInSuccess() },
                        { throwable -> onPasswordSignInFailure(email, password, throwable) }
                ))
    }

    private fun onPasswordSignInSuccess() {
        onSignInSuccess()
    }

    /**
     * The email is logged but the password is replaced by a mask; the password parameter is not
     * written anywhere.
     */
    private fun onPasswordSignInFailure(email: String, password: String, throwable: Throwable) {

        handleSignInError(error = throwable)

        AppLog.log("signInWithPassword: ${throwable.message}, e:$email, p:***")
    }

    /**
     * Picks a message from the error's message text. The three listed codes choose the
     * incorrect-credentials string, and anything else, including a null error or message, chooses
     * the configuration string. For example, "-998" gives
     * err_incorrect_email_password_or_not_verified, while "timeout" gives
     * firebase_configuration_issue. The FirebaseAuth sign-out happens on every failure, so no
     * Firebase session is left after a failed attempt.
     */
    private fun handleSignInError(error: Throwable?) {
        val errorResId =
                when (error?.message) {
                    "-999",
                    "-998",
                    "-997" -> R.string.err_incorrect_email_password_or_not_verified
                    else -> R.string.firebase_configuration_issue
                }

        FirebaseAuth.getInstance().signOut()

        showErrorResId(errorResId)
    }

    private fun onSignInSuccess() {

        Log.d("SignInFragment", "## onSuccess: ${Thread.currentThread()}")

        // Navigate to home screen
        navigateToHome()
        // Touches the binding after navigating; the view still exists here, since the request is
        // disposed with it.
        binding.pbProgress.visibility = View.GONE
    }

    /**
     * Does nothing once the view is gone, so a late call does not look up a NavController on a
     * missing view.
     */
    fun navigateToHome() {
        view?.let { Navigation.findNavController(it).navigate(R.id.action_sign_in_to_home_page) }
    }

    private fun showErrorResId(@StringRes resId: Int) {
        // The isAdded check skips the update when the fragment is no longer attached to its
        // activity.
        if (isAdded) {
            binding.pbProgress.visibility = View.GONE
            binding.tvError.setText(resId)
            binding.tvError.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the banner and both field errors before each attempt so messages from the previous
     * try don't stay on screen; progress visibility is left to the caller.
     */
    protected fun clearErrors() {
        if (isAdded) {
            binding.tvError.visibility = View.GONE
            binding.etEmail.error = null
            binding.etPassword.error = null
        }
    }

    /**
     * Shows a string the caller has already resolved and hides progress; unlike showErrorResId it
     * has no isAdded check.
     */
    fun showErrorText(text: String) {
        binding.tvError.visibility = View.VISIBLE
        binding.tvError.text = text
        binding.pbProgress.visibility = View.GONE
    }

    /**
     * A null view, or an id with no branch, is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.forget_password -> navigateToResetPassword()
            R.id.btn_sign_in_email -> attemptPasswordSignIn()
            R.id.txtToSignUp -> navigateToSignUp()
        }
    }

    fun navigateToSignUp() {
        view?.let { Navigation.findNavController(it).navigate(R.id.action_sign_in_to_sign_up) }
    }

    /**
     * The email is trimmed but the password is not, so surrounding spaces count as part of the
     * password. Checks stop at the first failing field: an empty email flags only the email field,
     * even when the password is empty too. Progress appears only after both checks pass.
     */
    fun attemptPasswordSignIn() {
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
        signInWithPassword(email = email, password = password)
    }

    fun navigateToResetPassword() {
        view?.let {
            Navigation.findNavController(it).navigate(R.id.action_sign_in_to_reset_password)
        }
    }

    companion object {
        const val MAX_LINES = 8
    }
}
