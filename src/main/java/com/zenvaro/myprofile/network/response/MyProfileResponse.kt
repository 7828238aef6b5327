package com.zenvaro.myprofile.network.response

import K6.c_2

import com.zenvaro.myprofile.model.Group
import com.zenvaro.myprofile.model.User
import com.zenvaro.myprofile.network.request.AddGroupsRequest
import com.zenvaro.myprofile.network.request.GroupOperationRequest
import com.zenvaro.myprofile.network.request.SignUpRequest

class MyProfileResponse {
    /**
     * Open so the data classes below can extend it. Fields inherited from here are not declared in
     * their constructors, so a data class's equals, hashCode, toString and copy ignore status and
     * statusDesc.
     */
    open class Response(
            @c_2("status")
            var status: String? = null,
            @c_2("status_desc")
            var statusDesc: String? = null)


    data class GroupOperationResponse(@c_2("response")
                                      var response: GroupOperationResponseBase)

    data class GroupOperationResponseBase(@c_2("input")
                                          var input: GroupOperationRequest? = null,
                                          @c_2("groups")
                                          var groups: List<Group>? = null) : Response()


    data class AddGroupsResponse(@c_2("response")
                                 var response: AddGroupsResponseBase)

    /**
     * The property is named groups, but its key is "invalid_groups". These are Group objects,
     * whereas SignUpResponseBase keeps its invalid groups as plain strings.
     */
    data class AddGroupsResponseBase(@c_2("input")
                                     var input: AddGroupsRequest? = null,
                                     @c_2("invalid_groups")
                                     var groups: List<Group>? = null) : Response()

    data class DeleteResponse(@c_2("response")
                              var response: Response)

    data class ForgotPasswordResponse(@c_2("response")
                                      var response: Response)

    data class EmailVerifyResponse(@c_2("response")
                                   var response: Response)

    /**
     * Unlike the other responses, this has no "response" wrapper: status and data sit at the same
     * level.
     */
    data class GetGroupResponse(@c_2("data")
                                var data: List<Group>? = null) : Response()

    data class SignUpResponse(
            @c_2("response")
            var response: SignUpResponseBase
    )

    /**
     * The key is "User" with a capital letter, while LoginResponseBase uses "user".
     */
    data class SignUpResponseBase(
            @c_2("User")
            var user: User? = null,
            @c_2("invalid_groups")
            var invalid_groups: List<String>? = null,
            @c_2("input")
            var input: SignUpRequest? = null
    ) : Response()

    data class LoginResponse(
            @c_2("response")
            var response: LoginResponseBase)

    data class LoginResponseBase(
            @c_2("groups")
            var groups: List<Group>? = null,
            @c_2("user")
            var user: User? = null
    ) : Response()
}
