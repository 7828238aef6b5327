/*
 * Shows the signed-in user's profile id and offers logout and profile deletion, each behind a
 * confirmation dialog. Once the view exists, it wires both buttons and loads the user in the
 * background, writing the id on the main thread. Confirming deletion calls the service; when that
 * succeeds, it runs the same logout path as confirming logout: the handler logs out, then the nav
 * controller takes action_logout if the view still exists. Load and delete failures are logged,
 * and a failed deletion also shows a toast.
 */
package com.zenvaro.myprofile.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.profile.MyProfileService
import app.profile.ProfileHandler
import app.util.AppLog
import com.zenvaro.R
import app.di.ComponentProvider
import com.zenvaro.myprofile.model.User
import com.zenvaro.databinding.FragmentMyProfileBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MyProfileFragment : Fragment(), View.OnClickListener {
    @Inject
    lateinit var profileHandler: ProfileHandler

    @Inject
    lateinit var myProfileService: MyProfileService

    private var _binding: FragmentMyProfileBinding? = null
    /**
     * Valid only after onCreateView sets _binding; reading it earlier throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMyProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadProfile needs the binding, so it must run after onCreateView has inflated the
        // layout.
        loadProfile()
    }

    /**
     * Each call sets both click listeners again and starts another load.
     */
    fun loadProfile() {
        binding.logoutButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)

        // doOnSuccess writes the profile id before the subscriber's success callback runs, and
        // that callback adds nothing. An error skips doOnSuccess and is only logged.
        profileHandler.loadUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { user -> showProfileId(this, user) }
            .subscribe(
                { profile -> ignoreProfile(profile) },
                { e -> logProfileError(e) }
            )
    }

    /**
     * A null user leaves the profileId text unchanged.
     */
    private fun showProfileId(fragment: MyProfileFragment, user: User?) {
        if (user != null) {
            fragment.binding.profileId.text = user.profile_id
        }
    }

    private fun ignoreProfile(profile: User) {

    }

    private fun logProfileError(e: Throwable) {
        AppLog.log("MyProfileFragment>initUI>getProfile: " + e.message)
    }

    /**
     * Injecting before super.onAttach sets both lateinit services before onViewCreated starts the
     * load.
     */
    override fun onAttach(context: Context) {
        (requireActivity().application as ComponentProvider).appComponent().injectMyProfileFragment(this)
        super.onAttach(context)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.logoutButton) {
            showLogoutDialog()

        } else if (v?.id == R.id.deleteButton) {
            showDeleteProfileDialog()
        }
    }

    /**
     * fragment captures this instance for the dialog callbacks. OK starts deletion; Cancel only
     * closes the dialog.
     */
    private fun showDeleteProfileDialog() {
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setMessage(R.string.mp_dialog_delete_profile)
        val fragment = this
        alertDialogBuilder.setPositiveButton(
            R.string.mp_ok
        ) { dialogInterface, pos ->
            deleteProfile(fragment, dialogInterface, pos)
        }
        alertDialogBuilder.setNegativeButton(R.string.mp_cancel) { dialogInterface, pos ->
            onDeleteCancelled(dialogInterface, pos)
        }
        alertDialogBuilder.create().show()
    }

    /**
     * The dialog and position arguments are not used. A successful result leads straight to
     * logout, while a failure shows mp_error_occurred and logs the message without logging out.
     */
    private fun deleteProfile(fragment: MyProfileFragment, dialogInterface: DialogInterface, pos: Int) {
        fragment.myProfileService.deleteProfile(fragment.requireContext())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onDeleteComplete(fragment) },
                { onDeleteError(fragment, it) }
            )
    }

    private fun onDeleteComplete(fragment: MyProfileFragment) {
        fragment.logout()
    }

    private fun onDeleteError(fragment: MyProfileFragment, throwable: Throwable) {
        Toast.makeText(fragment.requireContext(), R.string.mp_error_occurred, Toast.LENGTH_SHORT).show()
        AppLog.log("onTouchDeleteProfile: " + throwable.message)
    }

    private fun onDeleteCancelled(dialogInterface: DialogInterface, pos: Int) {

    }

    /**
     * Follows the same dialog pattern as deletion, but OK logs out directly, with no service call.
     */
    fun showLogoutDialog() {
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setMessage(R.string.mp_dialog_logout)
        val fragment = this
        alertDialogBuilder.setPositiveButton(R.string.mp_ok) { dialogInterface, pos ->
            onLogoutConfirmed(fragment, dialogInterface, pos)
        }
        alertDialogBuilder.setNegativeButton(R.string.mp_cancel) { dialogInterface, pos ->
            onLogoutCancelled(dialogInterface, pos)
        }
        alertDialogBuilder.create().show()
    }

    private fun onLogoutCancelled(dialogInterface: DialogInterface, pos: Int) {

    }

    private fun onLogoutConfirmed(fragment: MyProfileFragment, dialogInterface: DialogInterface, pos: Int) {
        fragment.logout()
    }

    /**
     * The handler's logout runs first and needs the activity. Navigation happens only while the
     * fragment still has a view; without one, the logout still happens but the screen does not
     * move.
     */
    fun logout() {
        profileHandler.logout(requireActivity())
        view?.let {
            Navigation.findNavController(it)?.navigate(R.id.action_logout)
        }
    }
}
