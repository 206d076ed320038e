package com.zenbebex.app.data.home

import com.zenbebex.app.data.Result
import com.zenbebex.app.http.bean.BaseData
import com.zenbebex.app.http.bean.HomeBean

/**
 * The home feed, kept in memory once the server answered with errno 0; refresh() drops it so that
 * the next getHomedata() asks the remote source again.
 */
class HomeRepository private constructor(private val remote: HomeDataSource) : HomeDataSource {

    companion object {
        private var instance: HomeRepository? = null

        /**
         * The one repository; remote is used on the first call only.
         */
        fun getInstance(remote: HomeDataSource): HomeRepository =
            instance ?: HomeRepository(remote).also { instance = it }
    }

    @Volatile
    private var cachedHome: BaseData<HomeBean>? = null

    fun refresh() {
        cachedHome = null
    }

    override suspend fun getHomedata(): Result<BaseData<HomeBean>> {
        cachedHome?.let { return Result.Success(it) }
        val result = remote.getHomedata()
        if (result is Result.Success && result.data.errno == 0) cachedHome = result.data
        return result
    }
}
