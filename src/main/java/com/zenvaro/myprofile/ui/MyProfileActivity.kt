/*
 * Hosts the profile screens' navigation graph. Once dependencies are injected, it loads the stored
 * user in the background and, on success, moves the nav host to a fixed destination on the main
 * thread. Back presses close the activity when the profile or sign-in screen is on top, instead of
 * popping the back stack.
 */
package com.zenvaro.myprofile.ui

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.profile.MyProfileService
import app.profile.ProfileHandler
import com.zenvaro.R
import com.zenvaro.activity.BaseActivity
import app.di.ComponentProvider
import com.zenvaro.myprofile.model.User
import com.zenvaro.myprofile.ui.fragments.MyProfileFragment
import com.zenvaro.myprofile.ui.fragments.SignInFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MyProfileActivity : BaseActivity() {
    @Inject
    lateinit var profileHandler: ProfileHandler

    @Inject
    lateinit var myProfileService: MyProfileService

    override fun onBackPressed() {
        // If no fragment has this id, the lookup yields null and the default back handling runs.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.myProfileFragment)
        navHostFragment?.let {
            // Only the nav host's first child fragment is checked.
            val frg = navHostFragment.childFragmentManager.fragments.get(0);
            // The profile and sign-in screens close the activity instead of going back.
            if (frg is MyProfileFragment || frg is SignInFragment) {
                finish()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_profile_activity)

        (application as ComponentProvider).appComponent().injectMyProfileActivity(this)
        // Injection on the line above must come first, because profileHandler is lateinit and
        // reading it earlier throws.
        profileHandler.loadUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user -> navigateAfterProfileLoad(this, user) },
                { e -> ignoreError(e) })
    }

    /**
     * The loaded user is not read; a successful load alone triggers the move to
     * mp_last_destination. Unlike onBackPressed, this lookup is a hard cast, so the
     * myProfileFragment container must hold a NavHostFragment.
     */
    private fun navigateAfterProfileLoad(ctx: MyProfileActivity, user: User) {
        val navHostFragment = ctx.supportFragmentManager
            .findFragmentById(R.id.myProfileFragment) as NavHostFragment
        navHostFragment.navController.navigate(R.id.mp_last_destination)
    }

    private fun ignoreError(e: Throwable) {

    }
}
