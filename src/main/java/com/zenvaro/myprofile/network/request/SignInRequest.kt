package com.zenvaro.myprofile.network.request

import app.util.ExpenseUtils
import app.util.StringUtils

/** @param action <b>login</b><br/>
 @param password `string` password of the user, encoded when not empty<br/>
 @param device_id `string` device identifier
 */
class SignInRequest(
    private val email: String,
    private val device_id : String,
    private var password: String? = null,
    private var profile_type:String="1"
)  {

    lateinit var access_token : String
    lateinit var random_number : String
    var action: String = "login"
    var expense_type :Int = 2
    init {
        random_number = ExpenseUtils.generateRandomCode()
        access_token = ExpenseUtils.sha256Hex(device_id, random_number)
        if (StringUtils.isEmpty(password).not())
        password = ExpenseUtils.encodeBase64(password!!)
    }

}
