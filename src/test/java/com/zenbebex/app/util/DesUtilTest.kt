/*
 * Checks that DesUtil turns one JSON string into a fixed lowercase hex ciphertext, and that
 * decrypt reverses encrypt, Chinese text included.
 */
package com.zenbebex.app.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** Every request sends data = DesUtil.encrypt(json of the request bean). */
class DesUtilTest {
    @Test
    fun encryptsToTheKnownHexAndDecryptsBack() {
        val hex = DesUtil.encrypt("{\"year\":\"2018\"}")
        assertEquals("71d3701c150ee592a488b2d24eb47c2c", hex)
        assertEquals("{\"year\":\"2018\"}", DesUtil.decrypt(hex))
        assertEquals("{\"name\":\"张三\"}", DesUtil.decrypt(DesUtil.encrypt("{\"name\":\"张三\"}")))
    }
}
