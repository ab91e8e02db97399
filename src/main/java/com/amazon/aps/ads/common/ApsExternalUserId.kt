/*
 * Builds an immutable external user ID record. `builder()` returns the builder typed as
 * `SourceStep`, so callers must call `addSource` before `addUniqueId` or `build` become reachable.
 * Unique IDs accumulate in the builder and are copied into the instance, and `toJson` writes the
 * source plus any IDs as org.json objects.
 */
package com.amazon.aps.ads.common

import com.amazon.aps.ads.ApsAdUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApsExternalUserId private constructor(builder: Builder) {
    val source: String

    private val uids: List<UniqueId>

    init {
        // Catches builders created inside the module that skipped `addSource`.
        if (builder.source == null) {
            throw IllegalArgumentException("Source must not be null")
        }
        source = builder.source!!
        // Snapshots the list, so later `addUniqueId` calls on a reused builder don't change this
        // instance.
        uids = builder.uids.toList()
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("source", source)
            // With no IDs, the `"uids"` key is left out rather than written as an empty array.
            if (uids.isNotEmpty()) {
                put("uids", JSONArray().apply { uids.forEach { put(it.toJson()) } })
            }
        }

    class UniqueId(val id: String, val atype: Int?, val ext: Map<String, String>?) {
        @Throws(JSONException::class)
        fun toJson(): JSONObject =
            JSONObject().apply {
                put("id", id)
                // Null `atype` or `ext` omit their keys, so `UniqueId("x", null, null)` serializes
                // as `{"id":"x"}`.
                atype?.let { put("atype", it) }
                ext?.let { put("ext", JSONObject(it)) }
            }
    }

    class Builder internal constructor() : SourceStep {
        internal var source: String? = null

        internal val uids: MutableList<UniqueId> = ArrayList()

        override fun addSource(source: String): Builder {
            ApsAdUtils.checkNullAndLogInvalidArg(source)
            this.source = source
            return this
        }

        @JvmOverloads
        fun addUniqueId(
            id: String,
            atype: Int? = null,
            ext: Map<String, String>? = null,
        ): Builder {
            ApsAdUtils.checkNullAndLogInvalidArg(id)
            uids.add(UniqueId(id, atype, ext))
            return this
        }

        fun build() = ApsExternalUserId(this)
    }

    interface SourceStep {
        fun addSource(source: String): Builder
    }

    companion object {
        @JvmStatic
        fun builder(): SourceStep = Builder()
    }
}
