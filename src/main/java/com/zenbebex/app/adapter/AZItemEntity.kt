package com.zenbebex.app.adapter

/**
 * One row of an A-Z list: the value shown and the letter it is filed under.
 */
class AZItemEntity<T> {
    var value: T? = null
    var sortLetters: String? = null
}
