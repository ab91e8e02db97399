package com.amazon.device.ads

import com.amazon.aps.ads.common.ApsExternalUserId
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.ApsMetrics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the external user ID extension payload for ad requests.
 * Consolidates blocklist checking, JSON construction, analytics, and error handling.
 */
class ApsExternalUserIdPayload(
    private val externalIdsSource: ExternalIdsSource,
    private val blockListSource: BlockListSource,
) {
    /**
     * Provides the list of external user IDs to forward.
     */
    fun interface ExternalIdsSource {
        fun get(): List<ApsExternalUserId?>?
    }

    /**
     * Provides the blocklist as a raw JSON array string.
     */
    interface BlockListSource {
        fun getRawBlockList(): String?
    }

    /**
     * Builds the `user.ext.eids` payload.
     *
     * @return `Map` with a `"user"` entry containing `{ "ext": { "eids": [...] } }`,
     *         or an empty map if no external IDs are set or all sources are blocked
     */
    fun build(): Map<String, Any?> {
        val eids = externalIdsSource.get()
        if (eids.isNullOrEmpty()) {
            return emptyMap()
        }

        // Any JSON failure is logged and turned into an empty map, so ad requests go on without
        // the eids.
        return try {
            val eidsArray = JSONArray()
            for (eid in eids) {
                // Null entries and blocked sources are dropped quietly; the rest keep their order.
                if (eid != null && !isBlocked(eid.source)) {
                    eidsArray.put(eid.toJson())
                }
            }
            // All entries dropped gives an empty map, the same result as having no ids at all.
            if (eidsArray.length() == 0) {
                return emptyMap()
            }
            val userObj =
                JSONObject().apply {
                    put("ext", JSONObject().apply { put("eids", eidsArray) })
                }
            // The metric carries the count of forwarded ids, e.g. "2" when three were set and one
            // was blocked.
            ApsMetrics.customEvent(METRIC_FORWARDED_EVENT, eidsArray.length().toString(), null)
            mapOf("user" to userObj)
        } catch (e: JSONException) {
            APSAnalytics.logEvent(APSEventSeverity.ERROR, APSEventType.EXCEPTION, ERROR_BUILD_PAYLOAD, e)
            emptyMap()
        }
    }

    /**
     * Reads and parses the blocklist again on every call, once per external id in build().
     */
    internal fun isBlocked(source: String?): Boolean {
        if (source == null) return false
        // With no blocklist every source is allowed; a malformed blocklist likewise blocks
        // nothing.
        val rawBlockList = blockListSource.getRawBlockList() ?: return false
        return try {
            val array = JSONArray(rawBlockList)
            (0 until array.length()).any { array.optString(it) == source }
        } catch (_: JSONException) {
            false
        }
    }

    companion object {
        private const val ERROR_BUILD_PAYLOAD = "Failed to build external user IDs payload"
        private const val METRIC_FORWARDED_EVENT = "ForwardedUserExternalIdEvent"
    }
}
