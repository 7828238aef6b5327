/*
 * Email verification request that makes its own random code and access token instead of extending
 * RequestBase.
 */
package com.zenvaro.myprofile.network.request

import app.util.ExpenseUtils

class EmailVerificationRequest(
    private val profile_id: String,
    private val device_id: String,
    val  profile_type:String="1"
)  {
    private var random_number = ExpenseUtils.generateRandomCode()
    /**
     * Must stay below random_number, since property initializers run top to bottom.
     */
    private var access_token = ExpenseUtils.sha256Hex(device_id ,random_number)
}
