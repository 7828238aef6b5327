/*
 * Registration request carrying profile details and optional groups. It makes its own random code
 * and access token rather than extending RequestBase.
 */
package com.zenvaro.myprofile.network.request

import app.util.ExpenseUtils
import app.util.StringUtils
import com.zenvaro.myprofile.model.Group

class SignUpRequest(
    private val profile_id: String,
    private var password: String? = null,
    private val device_id: String,
    val profile_type: String="1",
    val first_name:String? = null,
    val last_name: String? = null,
    private val preferences: String? = null,
    val nick_name: String? = null,
    val groups: List<Group>? = null,
    val action: String = "register"
) {
    private var random_number = ExpenseUtils.generateRandomCode()
    private var access_token = ExpenseUtils.sha256Hex(device_id ,random_number)
    /**
     * Runs after the property initializers above, and replaces password with its encodeBase64 form
     * only when StringUtils.isEmpty reports it non-empty.
     */
    init {
        if (StringUtils.isEmpty(password).not())
            password = ExpenseUtils.encodeBase64(password!!)
    }

}
