/*
 * Base request that gives each instance a fresh random code and an access token derived from it.
 */
package com.zenvaro.myprofile.network.request

import app.util.ExpenseUtils

open class RequestBase(
    private val device_id : String
) {
    var random_number = ExpenseUtils.generateRandomCode()
    var access_token = ExpenseUtils.sha256Hex(device_id ,random_number)

}
