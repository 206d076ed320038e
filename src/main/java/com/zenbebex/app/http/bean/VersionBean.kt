package com.zenbebex.app.http.bean

class VersionBean {
    var id: Int = 0
    var createId: Int = 0
    var createTime: Long = 0//	Long	创建时间戳
    var updateId: Int = 0
    var updateTime: Long = 0//	Long	修改时间戳
    var del: Int = 0
    var ver: String? = null//	String	版本号
    var content: String? = null//	String	更新内容
    var os: String? = null
    var lx: Int = 0
    var used: Any? = null
    /**
     * Defaults to 0, so a missing field reads as a non-forced update.
     */
    var constraint: Int = 0//	int	1强制 0非强制
    var url: String? = null//	String	更新地址
}
