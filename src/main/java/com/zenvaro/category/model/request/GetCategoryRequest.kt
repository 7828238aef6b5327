/*
 * Builds a request whose access_token is derived from device_id and random_number, so
 * random_number must stay declared first.
 */
package com.zenvaro.category.model.request

import app.util.ExpenseUtils

class GetCategoryRequest(private val unique_url: String, private val device_id: String) {
	var random_number: String = ExpenseUtils.generateRandomCode()
	var access_token: String = ExpenseUtils.sha256Hex(device_id, random_number)
}
