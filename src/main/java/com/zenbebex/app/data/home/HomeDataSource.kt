/*
 * Declares the suspending contract for loading home data, wrapped in Result.
 */
package com.zenbebex.app.data.home

import com.zenbebex.app.data.Result
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.HomeBean

interface HomeDataSource {
    suspend fun getHomedata(): Result<BaseData<HomeBean>>
}
