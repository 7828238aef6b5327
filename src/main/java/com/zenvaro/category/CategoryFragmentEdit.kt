/*
 * Shows the account's custom categories in edit mode and deletes the one the user taps. A tap
 * first checks whether any active record still uses the category and, if one does, only shows an
 * alert. Otherwise a confirmation dialog appears. Demo accounts delete locally by rewriting the
 * category JSON, and all other accounts need a network connection and send a removal request to
 * the server. The toolbar home button, the system back press and an emptied list all swap this
 * screen for CategoryFragmentAdd.
 */
package com.zenvaro.category

import com.zenvaro.R
import com.google.gson.Gson

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback

import app.util.DeviceUtils
import app.util.ExpenseUtils

import com.zenvaro.category.model.CategoryItem
import com.zenvaro.category.model.request.CategoryRequest

class CategoryFragmentEdit : CategoryFragmentBase() {

    /**
     * Deletes without the server: it builds the list without the chosen category, serialises it
     * with Gson and passes the JSON to saveCategoryIntoDb. Only a successful save shows the toast
     * and the empty-list check.
     */
    private fun deleteCategoryLocal(deletedCategory: CategoryItem) {
        // toMutableList returns a new list, so customList is not changed by the removal below.
        val updatedList: MutableList<CategoryItem> =
            dataSource.categoryManager.customList.toMutableList()
        // Matches by id rather than by object, and drops every entry with that id, so ids [5, 7,
        // 5] minus 5 leave [7].
        updatedList.removeAll { t: CategoryItem ->
            t.id == deletedCategory.id
        }

        val categoryJson = Gson().toJson(updatedList)

        if (saveCategoryIntoDb(categoryJson)) {
            Toast.makeText(requireContext(), getString(R.string.delete_category_success), Toast.LENGTH_SHORT).show()
            // Read after the save; when no custom categories remain there is nothing left to edit,
            // so the screen switches to adding.
            if (dataSource.categoryManager.customList.isEmpty()) {
                goToPreviousScreen()
            }
        }
    }

    private fun showCategoryInUseAlert(categoryItem: CategoryItem) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error)
            .setMessage(R.string.delete_category_in_use)
            .setNegativeButton(R.string.ok, null)
            .show()
    }


    /**
     * Sends a single-item list with the device id, the account url and the account id, passing
     * null as the fourth request argument and true to doRemoteCall.
     */
    fun deleteCategoryRemote(item: CategoryItem) {
        val deviceID = DeviceUtils.getDeviceId(requireContext())
        val url = dataSource.getAccount().url
        val accountId = dataSource.getAccount().account_id
        val list = listOf(item)

        val categoryRequest = CategoryRequest(deviceID, url, accountId, null, list)

        doRemoteCall(categoryRequest, true)
    }

    /**
     * Uses replace rather than popping the back stack, so a new add screen is built in
     * R.id.container each time.
     */
    override fun goToPreviousScreen() {
        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, CategoryFragmentAdd())
        transaction.commit()
    }

    /**
     * The adapter gets null as its second argument and is switched to edit mode before it is
     * attached to the list view.
     */
    fun initAdapter(expenseType: Int?) {
        categoryAdapter = CategoryAdapter(requireContext(), null)
        categoryAdapter.setEditMode(true)
        listView.setAdapter(categoryAdapter)
    }

    override fun initUI(view: View) {
        // The value is 1 when the "expene_type" extra is absent, and null when there is no
        // activity.
        val expenseType = activity?.getIntent()?.getIntExtra("expene_type", 1)

        initAdapter(expenseType)

        loadCustomCategory()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = categoryAdapter.getItem(position)

        val account_id = dataSource.getAccount().account_id
        // Accounts with expense_type 3 check family incomes and expenses, and all other accounts
        // check expenses only. In both cases the category id is passed as a string.
        if (dataSource.getAccount().expense_type == 3) {
            val list =
                dbManager.getAllActiveFamilyIncomesAndExpenses(
                    account_id,
                    item.id.toString()
                )

            if (!list.isEmpty()) {
                showCategoryInUseAlert(item)
                return
            }
        } else {
            val list = dbManager.getAllActiveExpenses(account_id, item.id.toString())
            if (!list.isEmpty()) {
                showCategoryInUseAlert(item)
                return
            }
        }

        item?.let {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_category_title)
                .setMessage(String.format(getString(R.string.delete_category_message), item.n))
                .setPositiveButton("Delete") { dialog, which ->
                    if (account_id.contains("Demo")) deleteCategoryLocal(item) else {
                        // Without a connection, nothing is deleted and only a centred toast is
                        // shown.
                        if (ExpenseUtils.isNetworkAvailable(requireContext())) {
                            deleteCategoryRemote(item)
                        } else {
                            showToastInCenter(R.string.error_internet)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            goToPreviousScreen()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The callback is tied to viewLifecycleOwner, so it is removed with the view. Passing true
     * enables it at once, so every back press goes to goToPreviousScreen.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        val backPressedDispatcher = requireActivity().onBackPressedDispatcher
        val lifecycleOwner = viewLifecycleOwner

        backPressedDispatcher.addCallback(lifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                   goToPreviousScreen()
                }
            })
    }
}
