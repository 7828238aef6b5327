/*
 * Error carrying a status and a description, both joined into its message.
 */
package com.zenvaro.category

class CategoryException(
        val status: String,
        val description: String
) : Exception("Category error: $status - $description")
