/*
 * Data class whose properties are all nullable Strings defaulting to null, so any subset can be
 * passed by name. Generated equals, hashCode and copy still cover account.
 */
package com.zenbebex.app.http.bean

data class UpdateUserInfoBean(
    var age: String? = null,
    var birthDay: String? = null,
    var census: String? = null,
    var imgId: String? = null,
    var idNo: String? = null,
    var nation: String? = null,
    var profession: String? = null,
    var sex: String? = null,
    var name: String? = null,
    var account: String? = null) {

    // account is left out of the text form
    override fun toString(): String {
        return "UpdateUserInfoBean(age=$age, birthDay=$birthDay, census=$census, imgId=$imgId, idNo=$idNo, nation=$nation, profession=$profession, sex=$sex, name=$name)"
    }
}
