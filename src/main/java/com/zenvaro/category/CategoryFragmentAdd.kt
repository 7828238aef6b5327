/*
 * Lets the user pick a category or add a custom one. CategoryFragmentBase.onCreateView calls
 * initUI here, which fills the adapter with the default expense or income categories plus the
 * custom ones and wires the add button. A new name is checked by CategoryManager. It is then
 * either appended locally and saved as JSON on the account, or sent through doRemoteCall, whose
 * response is saved instead. A tapped row goes back to the caller unless the screen runs in config
 * flow, where the menu offers CategoryFragmentEdit.
 */
package com.zenvaro.category

import app.util.DeviceUtils
import app.util.ExpenseIdGenerator
import app.util.ExpenseUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import com.zenvaro.R
import com.zenvaro.category.model.CategoryItem
import com.zenvaro.category.model.request.CategoryRequest
import com.zenvaro.model.Account
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class CategoryFragmentAdd: CategoryFragmentBase(){

    private lateinit var fabAddCategory: FloatingActionButton


    /**
     * Asks for a name in a non-cancelable dialog; validation and saving happen in the OK handler,
     * so a rejected name only shows a toast while the dialog still closes.
     */
    private fun showAddCategoryDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
        val inflater = layoutInflater
        val promptsView = inflater.inflate(R.layout.input_category_dialog, null)
        val name = promptsView.findViewById<EditText>(R.id.et_category_name)!!
        builder.setView(promptsView)
                .setPositiveButton(R.string.ok) { dialog, i ->
                    val uservalue = name.text.toString().trim()

                    // A name matching a default or custom category is rejected as a duplicate,
                    // INVALID_CATEGORY gets its own message, and any other result counts as valid.
                    val validCatResult : Int = dataSource.categoryManager.isValidCategory(uservalue)
                    if(validCatResult == CategoryManager.DEFAULT_CATEGORY_EXISTS || validCatResult == CategoryManager.CUSTOM_CATEGORY_EXISTS){
                        showToastInCenter(R.string.category_already_exist)
                    }
                    else if(validCatResult == CategoryManager.INVALID_CATEGORY){
                        showToastInCenter(R.string.invalid_category_name)
                    }else{
                        val account : Account = dataSource.account
                        // Accounts whose id contains "Demo" are stored only on the device; every
                        // other account needs a sync url and a network connection, because the
                        // category goes to the server.
                        if (account.account_id.contains("Demo")) {
                            addCategoryLocal(uservalue)
                        } else {
                            if (account.url.isNullOrEmpty()) {
                                showToastInCenter(R.string.not_synced_to_add_category)
                                // The labeled return only leaves this click handler, so nothing is
                                // saved.
                                return@setPositiveButton
                            }
                            if (ExpenseUtils.isNetworkAvailable(requireActivity()))
                                addCategoryRemote(uservalue)
                            else {
                                showToastInCenter(R.string.no_internet_to_add_category)
                                return@setPositiveButton
                            }
                        }
                    }


                }.setNegativeButton(R.string.cancel)
                { dialog, _ -> dialog.cancel() }

        val dialog = builder.create()

        val window = dialog.window
        // Opens the keyboard together with the dialog so the name field can be typed into at once.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Appends the category to the manager's custom list in place and stores the whole list as JSON
     * through saveCategoryIntoDb, which also refreshes the adapter.
     */
    protected fun addCategoryLocal(categoryName : String){
        val customList : MutableList<CategoryItem> = dataSource.categoryManager.customList

        // The id comes from ExpenseIdGenerator given the current custom list and 100, so it is
        // computed before the new item is added.
        val newCategory = CategoryItem(categoryName,ExpenseIdGenerator.nextFreeCategoryId(customList,100),CategoryItem.CATEGORY_CUSTOM)
        customList.add(newCategory)
        val customCategoriesJson: String = Gson().toJson(customList)
        saveCategoryIntoDb(customCategoriesJson)

    }

    /**
     * Unlike addCategoryLocal, this leaves the manager's list untouched: only the new item is
     * sent, and the categories in the server's response replace what is stored, with the screen
     * kept open afterwards.
     */
    protected fun addCategoryRemote(category : String){
        val customList : MutableList<CategoryItem> = dataSource.categoryManager.customList
        val newId = ExpenseIdGenerator.nextFreeCategoryId(customList,100)
        val newCategory = CategoryItem(category,newId,CategoryItem.CATEGORY_CUSTOM)
        val deviceId = DeviceUtils.getDeviceId(requireContext())
        val url = dataSource.account.url
        val accountId = dataSource.account.account_id
        val catList : List<CategoryItem> = listOf(newCategory)
        val request = CategoryRequest(deviceId,url,accountId,catList,null)
        doRemoteCall(request,false)
    }

    /**
     * Only an expenseType of 2 selects the income defaults; null or any other value, such as the
     * fallback 1 from initUI, selects the expense defaults.
     */
    fun initAdapter(expenseType: Int?){
        val arrayList = if(expenseType == null || expenseType != 2)
            dataSource.categoryManager.defaultExpenseList
        else dataSource.categoryManager.defaultIncomeList
       // Copying into a new ArrayList keeps items added to the adapter out of the manager's
       // default list.
       categoryAdapter = CategoryAdapter(requireContext(), ArrayList(arrayList))
        categoryAdapter?.addCategoryItems(dataSource.categoryManager.customList)
        listView.adapter = categoryAdapter
    }


    @SuppressLint("RestrictedApi")
    override fun initUI(view: View) {
        requireActivity().setTitle(getString(if (isConfigFlow) R.string.add_custome_category else R.string.categories))

        val activity = this.activity
        val intent = activity?.intent
        val expenseType: Int? = if (activity != null && intent != null) {
            intent.getIntExtra(EXPENSE_TYPE, 1)
        } else {
            null
        }

        initAdapter(expenseType)
        loadCustomCategory()
        fabAddCategory = view.findViewById<FloatingActionButton>(R.id.fab_add_category)!!
        fabAddCategory.visibility = View.VISIBLE
        fabAddCategory.setOnClickListener { v ->
            if (profileHandler.isPremium()) {
                // More than 14 means a limit of 15: with 14 custom categories the dialog opens,
                // and with 15 the toast shows; accounts that are not premium get the premium offer
                // instead.
                if (dataSource.categoryManager.customList.size > 14)
                    showToastInCenter(R.string.cate_count_exceeded)
                else
                    showAddCategoryDialog()

            } else {
                showPriumumDialog()

            }
        }
    }

    /**
     * In config flow a tap does nothing; otherwise a non-null item goes back under
     * SELECTED_CATEGORY with RESULT_OK, and the activity finishes even when the item is null.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (isConfigFlow)
            return
        val selectedCategory = categoryAdapter.getItem(position)
        if (selectedCategory != null) {
            val result = Intent()
            result.putExtra(SELECTED_CATEGORY, selectedCategory)
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
        }
        requireActivity().finish()
    }


    // The options menu of this fragment (setHasOptionsMenu in CategoryFragmentBase.onCreateView):
    // MenuHost/MenuProvider need androidx.core 1.7, above the 1.6.0 this build links against.
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_account_list, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val editMenu = menu.findItem(R.id.action_edit)
        val customList = dataSource.categoryManager.customList
        // The edit item shows only in config flow with at least one custom category;
        // loadCustomCategory calls invalidateOptionsMenu, so this is checked again after the list
        // changes.
        editMenu.isVisible = (isConfigFlow && !customList.isEmpty())
        if (editMenu.isVisible) {
            editMenu.icon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_edit_category
            )
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Handle the menu selection
        when (menuItem.itemId) {
            R.id.action_edit -> {
                val fragment = CategoryFragmentEdit()
                this@CategoryFragmentAdd.parentFragmentManager.beginTransaction().replace(R.id.container, fragment)
                    .addToBackStack(null).commit()
                return true
            }
            // Up finishes the activity, but this branch still falls through to return false.
            android.R.id.home->{
                // Handle the back button press
                requireActivity().finish()
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Bound to the view lifecycle, so it is dropped once CategoryFragmentEdit replaces this
        // view; while it is active, back finishes the activity instead of popping the fragment
        // back stack.
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle the back button press
                requireActivity().finish()
            }
        })
    }
}
