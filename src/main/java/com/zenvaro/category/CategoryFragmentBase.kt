/*
 * Shared base for the category fragments. onAttach injects the fragment. onCreateView then loads
 * the account's custom categories into CategoryManager, reads the config-flow flag and calls the
 * subclass's initUI, so subclasses can rely on all three. Changes end in saveCategoryIntoDb, which
 * writes the custom list as JSON into the account row and reloads the adapter. Remote changes go
 * through doRemoteCall first, whose RxJava subscription lives in compositeDisposable until
 * onDestroy.
 */
package com.zenvaro.category

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zenvaro.R
import app.di.ComponentProvider
import app.di.DataSource
import app.profile.ProfileHandler
import app.util.ExpenseUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.zenvaro.category.model.request.CategoryRequest
import com.zenvaro.database.DBManager
import com.zenvaro.model.Account
import com.zenvaro.premium.ActivityPremium
import com.google.gson.Gson
import javax.inject.Inject

open class CategoryFragmentBase : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Set from the "is_config_flow" intent extra in onCreateView, before initUI runs.
     */
    protected  var isConfigFlow: Boolean =  false
    private val compositeDisposable = CompositeDisposable()
    protected lateinit var dataSource: DataSource
    protected lateinit var dbManager: DBManager
    protected lateinit var profileHandler: ProfileHandler
    /**
     * Created by the subclass in initUI, which loadCustomCategory needs to have run first.
     */
    protected lateinit var categoryAdapter: CategoryAdapter
    lateinit var listView: ListView


    @Inject
    lateinit var categoryService: CategoryService


    /**
     * Shows a non-cancelable progress dialog, sends the request on the io scheduler and handles
     * the result on the main thread; doFinally dismisses the dialog after success and after error
     * alike.
     */
    protected fun doRemoteCall(categoryRequest: CategoryRequest, finishAfterSave: Boolean = false){
        val progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage(getString(R.string.please_wait))
        progressDialog.setCancelable(false)
        progressDialog.show()

        compositeDisposable.add(categoryService.category(categoryRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { progressDialog.dismiss() }
            .subscribe({catResult ->
                val categoryItems = catResult.response.data.settings.categories
                // The server's category list is stored as is, replacing the account's custom
                // categories.
                val customCategoriesJson: String = Gson().toJson(categoryItems)
                saveCategoryIntoDb(customCategoriesJson)

                // With finishAfterSave set, the screen closes only when the saved list leaves no
                // custom categories.
                if(finishAfterSave && dataSource.categoryManager.customList.isEmpty())
                    goToPreviousScreen()

            },
                {   error ->
                    showToastInCenter(R.string.error_to_sync_category)
                    // The toast shows for every error; the type only chooses how it is logged.
                    when (error) {
                        is CategoryException -> {
                            Log.e("CategoryFragmentBase", "Error on category operation: ${error.message}")
                        }
                        else -> {
                            Log.e("CategoryFragmentBase", "Error on category operation", error)
                        }
                    }
                }
            ) )

    }

    /**
     * Called by doRemoteCall; the default finishes the host activity.
     */
    open fun goToPreviousScreen(){
        requireActivity().finish()
    }
    /**
     * Adds the manager's current custom list to the adapter and invalidates the options menu so
     * onPrepareOptionsMenu can evaluate the edit item again.
     */
    protected fun loadCustomCategory() {
        categoryAdapter.addCategoryItems(dataSource.categoryManager.customList)
        categoryAdapter.notifyDataSetChanged()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Injection runs before super.onAttach, so categoryService is set before the later lifecycle
     * callbacks.
     */
    override fun onAttach(context: Context) {
        (requireActivity().application as ComponentProvider).appComponent().injectCategoryFragmentBase(this)
        super.onAttach(context)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        setHasOptionsMenu(true)

        if(dataSource.account == null){
            throw IllegalStateException("Account is not initialized")
        }
        // Must run before initUI, which reads the manager's custom list.
        dataSource.categoryManager.loadCustomCategory(dataSource.account)

        listView = view.findViewById<View>(R.id.lv_category) as ListView
        listView.onItemClickListener = this

        isConfigFlow = requireActivity().intent.getBooleanExtra("is_config_flow", false)
        initUI(view)
        return view
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    open fun initUI(view: View){

    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any pending request so its callbacks no longer reach this fragment.
        compositeDisposable.clear()
    }

    /**
     * Returns true when the account row was updated; only then is the account published again, the
     * adapter reloaded, the sync flag set for its url and RESULT_OK recorded for the caller.
     */
    fun saveCategoryIntoDb(categoryString : String) : Boolean {
        val account : Account = dataSource.account
        account.custom_categories = categoryString
        val updatedRows: Int = dbManager.updateAccount(account)
        if (updatedRows > 0) {
            dataSource.account = account
            loadCustomCategory()
            ExpenseUtils.setSyncFlag(requireContext(), account.url)
            requireActivity().setResult(Activity.RESULT_OK)
            return true
        } else {
            Toast.makeText(
                requireActivity(),
                getString(R.string.error_to_sync_category), Toast.LENGTH_SHORT
            ).show()
            return false
        }
    }

    /**
     * Offers the premium upgrade; the positive button opens ActivityPremium.
     */
    protected fun showPriumumDialog() {
        val builder =
            AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.buy_premium_versoin)
        builder.setPositiveButton(R.string.i_want_to_buy){
                dialog, i ->
            dialog.dismiss()
            startActivity(Intent(requireContext(), ActivityPremium::class.java))}
        builder.setNegativeButton(R.string.cancel){
                dialog, i ->
            dialog.cancel()}
        val dialog  = builder.create()
        dialog.show()
    }
    /**
     * Short toast centered vertically, used for validation and network messages.
     */
    protected fun showToastInCenter(msgId: Int) {
        val toast =
            Toast.makeText(this@CategoryFragmentBase.activity, msgId, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

    }

    /**
     * Intent keys shared with callers; the strings must match exactly on both sides.
     */
    companion object{
        // Define a key for the result
        const val SELECTED_CATEGORY = "selected_category"
        const val EXPENSE_TYPE = "expene_type"
    }
}
