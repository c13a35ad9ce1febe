/*
 * Round-trips values through CacheData under the "cache" name: a list of strings, a list of
 * TelBody read back by element class, and a single TelBody object. Objects are compared through
 * their Gson JSON, field by field. Keys that were never written read as null, and storing a null
 * list makes the next read of that key return null.
 */
package com.edu.eduapp.utils.share_data

import com.edu.eduapp.http.bean.TelBody
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheDataTest {

    @Test
    fun listsAndObjectsRoundTrip() {
        val cache = CacheData.getInstance()
        cache.putListData("cache", CacheData.USER_CONTACTS, listOf("a", "b"))
        // The element class tells the read which type the list holds; the TelBody list below is
        // indexed and used as TelBody.
        assertEquals(listOf("a", "b"), cache.getListData("cache", CacheData.USER_CONTACTS, String::class.java))
        cache.putListData("cache", CacheData.USER_INVOICE, listOf(TelBody("13800001111")))
        val body: TelBody = cache.getListData("cache", CacheData.USER_INVOICE, TelBody::class.java)[0]
        assertEquals(Gson().toJson(TelBody("13800001111")), Gson().toJson(body))
        cache.putData("cache", CacheData.USER_INFO, TelBody("13800001111"))
        assertEquals(Gson().toJson(TelBody("13800001111")), Gson().toJson(cache.getData("cache", CacheData.USER_INFO, TelBody::class.java)))
        assertNull(cache.getData("cache", "missing", TelBody::class.java))
        assertNull(cache.getListData("cache", "missing", String::class.java))
        // The explicit <String> is needed because a null argument gives Kotlin nothing to infer
        // the element type from.
        cache.putListData<String>("cache", CacheData.USER_CONTACTS, null)
        assertNull(cache.getListData("cache", CacheData.USER_CONTACTS, String::class.java))
    }
}
