/*
 * Hosts the category screen: after injection from the application component it shows
 * CategoryFragmentAdd in the container and turns on the action bar's up arrow.
 */
package com.zenvaro.category

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvaro.R
import com.zenvaro.activity.ExpenseCountApp

class ActivityCategory : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ExpenseCountApp).appComponent().injectActivityCategory(this)

        setContentView(R.layout.acitivty_category)
        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, CategoryFragmentAdd())
                    .addToBackStack(null).commit()
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

    }
}
