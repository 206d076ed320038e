package com.zenbebex.app.http.bean.requestBean

/**
 * @Description : 基本的分页参数bean
 * @Name : BaseReq.kt
 */
data class BaseReq(var page: Int = 1, var size: Int = 20)
