package com.zenvaro.category

import W6.m_2

import android.util.Log

import com.zenvaro.category.model.CategoryResponse
import com.zenvaro.category.model.request.CategoryRequest

class CategoryService(private val remoteCategory: CategoryRemote) {

    fun category(categoryRequest: CategoryRequest): m_2<CategoryResponse> {
        return remoteCategory.category(categoryRequest)
            .c {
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
