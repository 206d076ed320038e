/*
 * Carries only a nullable id, which is null until assigned.
 */
package com.zenbebex.app.http.bean

class CreateWashOrderResp {
    var id: Int? = null
}
