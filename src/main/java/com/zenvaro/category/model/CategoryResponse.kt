package com.zenvaro.category.model

import J6.d_2
import J6.m_2
import K6.c_2
import android.util.Log

data class CategoryResponse(
    @c_2("response")
    val response: Response
) {
    data class Response(
        @c_2("status")
        val status: String,
        @c_2("status_desc")
        val statusDesc: String,
        @c_2("api_version")
        val apiVersion: Int,
        @c_2("data")
        val data: Data
    )

    data class Data(
        @c_2("settings")
        val settings: Settings
    )

    /**
     * Categories and permissions arrive as JSON text inside the JSON response, so they are decoded
     * in a second pass.
     */
    data class Settings(
        @c_2("categories")
        val categoriesString: String,
        @c_2("permissions")
        val permissionsString: String
    ) {

        /**
         * Malformed JSON is logged and yields an empty list instead of throwing; a null parse
         * result also becomes empty.
         */
        private fun parseCategoriesString(categoriesString: String): List<CategoryItem> {
            return try {
                val gson = d_2()
                val categoriesArray = gson.j(
                    categoriesString,
                    Array<CategoryItem>::class.java
                )
                categoriesArray?.toList<CategoryItem>() ?: emptyList()
            } catch (e: m_2) {
                Log.e("CategoryResponse", "Error parsing categories response", e)
                emptyList()
            }
        }

        /**
         * Same fallback as categories: bad or null input gives an empty list, never an exception.
         */
        private fun parsePermissionsString(permissionsString: String): List<Permission> {
            return try {
                val gson = d_2()
                val permissionArray = gson.j(
                    permissionsString,
                    Array<Permission>::class.java
                )
                permissionArray?.toList<Permission>() ?: emptyList()
            } catch (e: m_2) {
                Log.e("CategoryResponse", "Error parsing categories response", e)
                emptyList()
            }
        }

        /**
         * Parsed again on every read, so each access builds a fresh list; cache the result if read
         * often.
         */
        val categories: List<CategoryItem>
            get() = parseCategoriesString(categoriesString)

        val permissions: List<Permission>
            get() = parsePermissionsString(permissionsString)
    }

    /**
     * Only the email is required; missing fields stay null.
     */
    data class Permission(
        @c_2("e")
        val email: String,
        @c_2("p")
        val permission: Int? = null,
        @c_2("per")
        val per: Int? = null,
        @c_2("ed")
        val ed: String? = null
    )
}
