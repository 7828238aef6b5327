/*
 * Carries one category change for an expense: nullable lists of categories to add and delete, with
 * deviceID also handed to RequestBase.
 */
package com.zenvaro.category.model.request

import com.zenvaro.category.model.CategoryItem
import com.zenvaro.myprofile.network.request.RequestBase

data class CategoryRequest(
	private val deviceID: String,
	private val unique_url: String,
	private val expense_id: String,
	private val addCategory: List<CategoryItem>?,
	private val deleteCategory: List<CategoryItem>?,
	private val platform: String = "2",
	private val app_version: String = "2"
) : RequestBase(deviceID)
