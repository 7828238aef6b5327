/*
 * Gson-mapped shapes of the profile API's JSON replies, grouped under one holder class. Most
 * replies are a wrapper whose single "response" field holds a base object, and each base extends
 * Response so the reply's status and status_desc sit beside its payload. GetGroupResponse differs:
 * it extends Response itself and keeps its "data" list at the top level.
 */
package com.zenvaro.myprofile.network.response

import com.google.gson.annotations.SerializedName

import com.zenvaro.myprofile.model.Group
import com.zenvaro.myprofile.model.User
import com.zenvaro.myprofile.network.request.AddGroupsRequest
import com.zenvaro.myprofile.network.request.GroupOperationRequest
import com.zenvaro.myprofile.network.request.SignUpRequest

class MyProfileResponse {
    /**
     * Open so the payload classes below can inherit status and statusDesc; Gson also fills fields
     * declared in a superclass.
     */
    open class Response(
            @SerializedName("status")
            var status: String? = null,
            @SerializedName("status_desc")
            var statusDesc: String? = null)


    data class GroupOperationResponse(@SerializedName("response")
                                      var response: GroupOperationResponseBase)

    /**
     * The echoed "input" and the "groups" list arrive in the same object as the status fields.
     */
    data class GroupOperationResponseBase(@SerializedName("input")
                                          var input: GroupOperationRequest? = null,
                                          @SerializedName("groups")
                                          var groups: List<Group>? = null) : Response()


    data class AddGroupsResponse(@SerializedName("response")
                                 var response: AddGroupsResponseBase)

    data class AddGroupsResponseBase(@SerializedName("input")
                                     var input: AddGroupsRequest? = null,
                                     @SerializedName("invalid_groups")
                                     var groups: List<Group>? = null) : Response()

    /**
     * These three replies carry only status fields, so they reuse Response directly.
     */
    data class DeleteResponse(@SerializedName("response")
                              var response: Response)

    data class ForgotPasswordResponse(@SerializedName("response")
                                      var response: Response)

    data class EmailVerifyResponse(@SerializedName("response")
                                   var response: Response)

    data class GetGroupResponse(@SerializedName("data")
                                var data: List<Group>? = null) : Response()

    data class SignUpResponse(
            @SerializedName("response")
            var response: SignUpResponseBase
    )

    data class SignUpResponseBase(
            @SerializedName("User")
            var user: User? = null,
            @SerializedName("invalid_groups")
            var invalid_groups: List<String>? = null,
            @SerializedName("input")
            var input: SignUpRequest? = null
    ) : Response()

    data class LoginResponse(
            @SerializedName("response")
            var response: LoginResponseBase)

    data class LoginResponseBase(
            @SerializedName("groups")
            var groups: List<Group>? = null,
            @SerializedName("user")
            var user: User? = null
    ) : Response()
}
