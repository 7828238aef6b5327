/*
 * Adds and deletes group identifiers for a user in one request, with tokens from RequestBase.
 */
package com.zenvaro.myprofile.network.request

data class GroupOperationRequest(
    val user_id : String,
    val expense_type : String,
    val deviceID : String,
    val AddGroups : List<String>,
    val DeleteGroups: List<String>
) : RequestBase(deviceID)
