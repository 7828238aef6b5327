/*
 * Sends a category request through CategoryRemote. Failures of the remote call are logged, and a
 * response whose status is not "+000" becomes a CategoryException, so subscribers see only
 * successful responses as values.
 */
package com.zenvaro.category

import io.reactivex.Single

import android.util.Log

import com.zenvaro.category.model.CategoryResponse
import com.zenvaro.category.model.request.CategoryRequest

class CategoryService(private val remoteCategory: CategoryRemote) {

    fun category(categoryRequest: CategoryRequest): Single<CategoryResponse> {
        return remoteCategory.category(categoryRequest)
            .doOnError {
                Log.e("CategoryService", "Error adding category", it)
            }
            .map { res ->
                if(res.response.status == "+000"){
                    res
                }else{
                    throw CategoryException(res.response.status, res.response.statusDesc)
                }

            }
    }
}
