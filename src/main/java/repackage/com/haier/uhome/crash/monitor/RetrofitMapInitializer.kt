package repackage.com.haier.uhome.crash.monitor

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap
import retrofit2.Retrofit

private const val MAX_RETROFITS = 8L

/** The cache of Retrofit instances per base URL: a few entries, least recently used first out. */
@Suppress("FunctionName")
internal fun RetrofitMapInitializer(): ConcurrentLinkedHashMap<String, Retrofit> =
    ConcurrentLinkedHashMap.Builder<String, Retrofit>().maximumWeightedCapacity(MAX_RETROFITS).build()
