/*
 * Keeps one cached promo asset's kind (type) and load progress (state), and hands every file
 * operation to a strategy picked from that kind. Callers register through addObserver, which
 * either starts a download through the strategy or reports straight away. The download path then
 * calls finishLoad, which records the new state, lets the strategy save the bytes, notifies every
 * observer and saves the shared store to disk. Only type and state survive Java serialization; the
 * strategy, app and observers are transient. The companion functions read and write a serialized
 * map kept beside each cache file and use its "Complete" entry to decide whether a download
 * finished.
 */
package app.cyreno

import android.util.Log
import com.velvovik.sdk.base.b
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class AdCache : Serializable {

    var type: Int = 0
    /**
     * Values 0, 2 and 5 make addObserver start a download, only 1 counts as ready, and finishLoad
     * is the only method here that changes it.
     */
    var state: Int = 0

    /**
     * Transient, so it is null after deserialization and resolveStrategy rebuilds it from type on
     * the next call.
     */
    @Transient private var strategy: CacheStrategy? = null
    @Transient var app: PromoCache? = null
    /**
     * Also transient and created lazily by addObserver, so it is null until the first observer
     * after construction or deserialization.
     */
    @Transient var observers: b<DownloadCallback>? = null
        private set

    /**
     * Maps type 1 or 2 to BitmapCache, 8 to PlayableStrategy and anything else, 4 (Video)
     * included, to GenericStrategy, then caches the result; changing type after the first call
     * does not switch strategy.
     */
    private fun resolveStrategy(): CacheStrategy {
        var cached = strategy
        if (cached == null) {
            cached = when (type) {
                1, 2 -> BitmapCache()
                8 -> PlayableStrategy()
                else -> GenericStrategy()
            }
            strategy = cached
        }
        return cached
    }

    fun readData(logger: Logger): Any? {
        return resolveStrategy().decode(this, logger)
    }

    fun clearData() {
        resolveStrategy().clear(this)
    }

    fun finishLoad(state: Int, error: String?, bytes: ByteArray?) {
        this.state = state
        resolveStrategy().onSaved(this, bytes)
        // A throwing callback is logged and skipped so the remaining observers still run; the
        // store is saved once, after all of them.
        var node = observers?.c()
        while (node != null) {
            val next = node.a()
            try {
                node.b().onResult(this, error)
            } catch (e: Throwable) {
                Log.e("CAS", "From event", e)
            }
            node = next
        }
        CyreNoHelper.store.saveToDisk()
    }

    fun addObserver(observer: DownloadCallback) {
        // The observer is registered before the state check, so it is also notified by a later
        // finishLoad.
        observers?.a(observer) ?: let {
            observers = b<DownloadCallback>().also { it.a(observer) }
        }
        // Any other state reports at once with a null error; for example state 1 (ready) calls
        // onResult without reloading.
        if (state == 0 || state == 2 || state == 5) {
            observer.logInfo("Begin load cache $typeName with state $state")
            resolveStrategy().download(this, observer)
        } else {
            observer.logInfo("No need to load Cache $typeName with state $state")
            observer.onResult(this, null)
        }
    }

    fun getFile(): File? {
        return resolveStrategy().getFile(this)
    }

    val typeName: String
        get() {
            // For example type 2 gives "Promo", so toString prints "Promo:1" when ready, while an
            // unlisted type 16 prints as "16".
            return when (type) {
                1 -> "Icon"
                2 -> "Promo"
                4 -> "Video"
                8 -> "Playable"
                else -> type.toString()
            }
        }

    fun isReady(): Boolean {
        return state == 1
    }

    override fun toString(): String {
        return "$typeName:$state"
    }

    fun getPath(): String? {
        return resolveStrategy().checkContent(this)
    }

    companion object {

        /**
         * Returns an empty map when the file is missing, unreadable or not castable, so callers
         * never get null.
         */
        fun readMeta(metaFile: File): HashMap<String, String?> {
            try {
                if (metaFile.exists()) {
                    FileInputStream(metaFile).use { input -> ObjectInputStream(input).use { ois ->
                        @Suppress("UNCHECKED_CAST")
                        return ois.readObject() as HashMap<String, String?>
                    } }
                }
            } catch (t: Throwable) {
                Log.e(CyreNoHelper.LOG_TAG, "Catched " + "Read Meta file cache", t)
            }
            return HashMap()
        }

        fun writeMeta(metaFile: File, map: HashMap<String, String?>) {
            // An empty map writes nothing, leaving any earlier meta file as it was.
            if (map.isEmpty()) return
            try {
                ObjectOutputStream(FileOutputStream(metaFile)).use { oos ->
                    oos.writeObject(map)
                }
            } catch (t: Throwable) {
                Log.e(CyreNoHelper.LOG_TAG, "Catched " + "Write Meta file cache", t)
            }
        }

        /**
         * True only when the cache file exists, is non-empty and its meta file (same path plus
         * ".casMeta") maps "Complete" to "1". When the cache file is missing or empty, a leftover
         * meta file is deleted; any exception yields false.
         */
        fun isComplete(cacheFile: File): Boolean {
            try {
                val metaFile = File(cacheFile.path + ".casMeta")
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    return readMeta(metaFile)["Complete"] == "1"
                }
                if (metaFile.exists()) {
                    metaFile.delete()
                }
                return false
            } catch (t: Throwable) {
                Log.e(CyreNoHelper.LOG_TAG, "Catched " + "", t)
            }
            return false
        }
    }
}
