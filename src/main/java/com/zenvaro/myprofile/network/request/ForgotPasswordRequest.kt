package com.zenvaro.myprofile.network.request

import app.util.ExpenseUtils

data class ForgotPasswordRequest(
    private val profile_id: String,
    private val device_id: String,
    private var profile_type:String="1"
)  {
    // action sent to the server for a forgotten-password request
    private val action = "forgotpass"
    private var random_number = ExpenseUtils.generateRandomCode()
    private var access_token = ExpenseUtils.sha256Hex(device_id ,random_number)
}
