/*
 * Keeps the category lookup tables: default expense categories parsed from a JSON string resource,
 * and custom categories parsed from the account's custom_categories JSON, each indexed by name and
 * by id. initDefaultCategories resets every table. loadCustomCategory calls it and then adds the
 * custom entries on top, so a custom entry overwrites a default entry with the same name or id.
 * Name and id lookups use the expense tables when the type is 1 and the income tables otherwise.
 * isValidCategory checks a proposed name for forbidden text and for clashes with existing names.
 */
package com.zenvaro.category

import com.zenvaro.R
import com.google.gson.GsonBuilder

import android.content.Context
import android.util.Log

import app.profile.ProfileHandler

import com.zenvaro.category.model.CategoryItem
import com.zenvaro.model.Account
import app.di.ComponentProvider

import java.util.Locale
import java.util.regex.Pattern

/**
 * The init block casts applicationContext to ComponentProvider, so any other Context throws a
 * ClassCastException here.
 */
class CategoryManager(val applicationContext: Context, val profileHandler: ProfileHandler) {
    private var defaultList = ArrayList<CategoryItem>()
    private var defaultCategoriesIncome = ArrayList<CategoryItem>()

    // custom category list
    var customList: MutableList<CategoryItem> = ArrayList()
        private set
    /**
     * Keyed by the exact name, case included. Custom entries are added to this map and to
     * mapListById.
     */
    private val mapListByName: HashMap<String, CategoryItem> = HashMap()
    private val mapListIncomeByName: HashMap<String, CategoryItem> = HashMap()
    private val mapListById: HashMap<Int, CategoryItem> = HashMap()
    private val mapListIncomeById: HashMap<Int, CategoryItem> = HashMap()

    private var settledText: String
    private var advancePaymentText: String

    init {
        (applicationContext as ComponentProvider).appComponent().injectCategoryManager(this)

        settledText = applicationContext.getString(R.string.category_settled)
        advancePaymentText = applicationContext.getString(R.string.category_advance_payment)

        initDefaultCategories()
    }

    /**
     * Id 0 is treated as "no category" and returns null without a lookup.
     */
    private fun getName(categoryId: Int, mapById: HashMap<Int, CategoryItem>): String? {
        if (categoryId == 0) return null

        val categoryItem = mapById[categoryId]
        return categoryItem?.n
    }

    @JvmOverloads
    fun getCategoryItem(categoryName: String, expenseTypeValues: Int? = 1): CategoryItem? {
        if (expenseTypeValues == null || expenseTypeValues != 1) {
            return mapListIncomeByName[categoryName]
        }
        return mapListByName[categoryName]
    }

    @JvmOverloads
    fun getCategoryName(categoryId: Int, expenseTypeValues: Int? = 1, default: String): String {
        if (expenseTypeValues == null || expenseTypeValues != 1) {
            return getName(categoryId, mapListIncomeById) ?: getName(categoryId, mapListById)
            ?: default
        }

        if (categoryId == 24) return settledText
        if (categoryId == 25) return advancePaymentText

        return getName(categoryId, mapListById) ?: default
    }

    val defaultExpenseList: List<CategoryItem>
        get() = defaultList

    val defaultIncomeList: List<CategoryItem>
        get() = defaultCategoriesIncome

    /**
     * The default expense list and both expense maps are refilled from the resource. The income
     * list and income maps are only cleared here.
     */
    fun initDefaultCategories() {
        Log.d("CategoryManager", "#### initCategories")

        defaultList.clear()
        defaultCategoriesIncome.clear()

        mapListIncomeByName.clear()
        mapListIncomeById.clear()
        mapListByName.clear()
        mapListById.clear()

        defaultList = loadCategories(applicationContext.getString(R.string.defaultExpenseCategories))

        for (item in defaultList) {
            mapListByName[item.n] = item
            mapListById[item.id] = item
        }
    }

    /**
     * Checks are made in this order, and the first failure decides the result. The name is
     * lowercased with Locale.ROOT, so "FOOD" clashes with a default named "Food". An empty name
     * gives EMPTY_CATEGORY. Forbidden characters or quotes give INVALID_CATEGORY. Matches against
     * the default expense or income lists give DEFAULT_CATEGORY_EXISTS, and a custom match gives
     * CUSTOM_CATEGORY_EXISTS.
     */
    fun isValidCategory(name: String): Int {
        val categoryName = name.lowercase(Locale.ROOT)

        if (categoryName.isEmpty()) {
            return EMPTY_CATEGORY
        }
        // "null" matches anywhere in the name, so "nullify" or "Null" is rejected, as is any
        // single listed symbol.
        val p = Pattern.compile("null|[!@*%+=|<>:,\"?{}\\[\\]]")

        val m = p.matcher(categoryName)

        if (m.find()) {
            return INVALID_CATEGORY
        }

        // Typographic curly quotes are not in the pattern above, so they are checked separately.
        if (categoryName.contains("“") || categoryName.contains("”") || categoryName.contains("\"")) {
            return INVALID_CATEGORY
        }

        val isContainDefaultCategory = defaultList.any { it.n.lowercase(Locale.ROOT) == categoryName }
        if (isContainDefaultCategory) {
            return DEFAULT_CATEGORY_EXISTS
        }

        val isContainIncomeCategory = defaultCategoriesIncome.any { it.n.lowercase(Locale.ROOT) == categoryName }
        if (isContainIncomeCategory) {
            return DEFAULT_CATEGORY_EXISTS
        }

        val isContain = customList.any { it.n.lowercase(Locale.ROOT) == categoryName }
        if (isContain) {
            return CUSTOM_CATEGORY_EXISTS
        }

        return VALID_CATEGORY
    }

    /**
     * A parse failure is logged and an empty list is returned instead of the parsed items.
     */
    fun loadCategories(categoryStr: String?): ArrayList<CategoryItem> {
        try {
            val gson = GsonBuilder().create()
            val categoryArray = gson.fromJson<Array<CategoryItem>>(categoryStr, Array<CategoryItem>::class.java)

            val categoryList = categoryArray.toList()
            return ArrayList(categoryList)
        } catch (e: Exception) {
            Log.v("Flavor > loadCategories", e.message!!)
        }

        return ArrayList()
    }

    /**
     * Defaults are rebuilt first, so custom entries from an earlier account do not linger in the
     * maps.
     */
    fun loadCustomCategory(account: Account) {
        // Clears the existing list object, so a caller still holding it sees it empty even after
        // customList is reassigned.
        customList.clear()
        initDefaultCategories()

        val savedCategoryJson = account.custom_categories
        if (!savedCategoryJson.isNullOrEmpty()) {
            // Custom entries go only into the expense maps, after the defaults, so a matching name
            // or id replaces the default entry.
            customList = loadCategories(savedCategoryJson)

            for (item in customList) {
                mapListByName[item.n] = item
                mapListById[item.id] = item
            }
        }
    }

    /**
     * Result codes returned by isValidCategory.
     */
    companion object {
        const val VALID_CATEGORY: Int = 0
        const val DEFAULT_CATEGORY_EXISTS: Int = 1
        const val CUSTOM_CATEGORY_EXISTS: Int = 2
        const val EMPTY_CATEGORY: Int = 3
        const val INVALID_CATEGORY: Int = 3
    }
}
