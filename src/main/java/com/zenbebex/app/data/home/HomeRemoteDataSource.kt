/*
 * Builds the request by serialising an empty Base to JSON and encrypting it with DesUtil, then
 * awaits fetchHomeData; the one instance is created with the companion.
 */
package com.zenbebex.app.data.home

import com.zenbebex.app.data.Result
import com.zenbebex.app.http.RetrofitSingleton
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.HomeBean
import com.zenbebex.app.http.bean.requestBean.Base
import com.zenbebex.app.util.CommonUtil
import com.zenbebex.app.util.DesUtil

/**
 * The home feed from the server (oper/getHomeIndex).
 */
class HomeRemoteDataSource private constructor() : HomeDataSource {

    companion object {
        private val instance = HomeRemoteDataSource()

        fun getInstance(): HomeRemoteDataSource = instance
    }

    override suspend fun getHomedata(): Result<BaseData<HomeBean>> =
        try {
            // A nonzero errno still comes back as Success; HomeRepository checks it.
            Result.Success(RetrofitSingleton.instant.fetchHomeData(DesUtil.encrypt(CommonUtil.toJson(Base()))).await())
        } catch (e: Exception) {
            // Any Exception from encryption, the call or parsing is returned here instead of
            // thrown.
            Result.Error(e)
        }
}
