/*
 * Shared singleton for the cross-promo ads: it holds the mediator whose Context is used for
 * package queries and the cache directory, the AppQueue store, debug and referrer flags, and a
 * lazily built OkHttpClient. A click runs through openPromo, which tries the app's click URL and
 * otherwise falls back to a Play Store link carrying a referrer built by buildTrackingId, with a
 * web fallback inside openPlayStore. restoreCache must run before the store is filled: it
 * deserializes the saved PromoCache list, ages and expires entries, marks apps already on the
 * device through filterInstalled, then hands the list to the store. reportLoadError turns numeric
 * load results into the matching MediationAgent failure call.
 */
package app.cyreno

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.velvovik.adapters.promo.views.CrossPromo
import com.velvovik.mediation.g
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.a
import java.io.File
import java.io.FileInputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import sdk.ads.common.AdType

object CyreNoHelper {

    /**
     * While this or its context is null, filterInstalled, isInstalled and restoreCache return
     * early without doing anything.
     */
    var mediator: g? = null

    /**
     * Filled only by restoreCache, and only while empty; AdCache.finishLoad saves it to disk after
     * each load.
     */
    val store = AppQueue()
    @get:JvmName("isDebug")
    var debug = false
    /**
     * When true, Play Store links carry the bare package name with no referrer parameter at all.
     */
    var skipReferrer = false

    @get:JvmName("isInitialized")
    var initialized = false

    private var client: OkHttpClient? = null

    // Created on first use and reused afterwards
    val httpClient: OkHttpClient
        get() {
            client?.let { return it }
            val unit = TimeUnit.SECONDS
            // 30-second read and connect timeouts, no response cache, and redirects followed,
            // including those that switch between HTTP and HTTPS.
            val result = OkHttpClient.Builder()
                .readTimeout(30L, unit)
                .connectTimeout(30L, unit)
                .cache(null)
                .followRedirects(true)
                .followSslRedirects(true)
                .build()
            client = result
            return result
        }

    const val LOG_TAG = "CASCyreNo"

    /**
     * Builds the value sent as utm_medium; for example name "Main", AdType.Interstitial and an
     * empty suffix give "psv_Main_I_~0", and any type not listed gets "_U".
     */
    private fun buildTrackingId(name: String, adType: AdType, app: PromoCache): String {
        val adTypeStr = when (adType) {
            AdType.Interstitial -> "_I"
            AdType.Rewarded -> "_R"
            AdType.Banner -> "_B"
            AdType.Native -> "_N"
            else -> "_U"
        }
        val modelStr = if (app.suffix.isEmpty()) "~0" else app.suffix
        return "psv_${name}${adTypeStr}_$modelStr"
    }

    private fun openPlayStore(context: Context, packageName: String, trackingId: String?) {
        val appPackage = context.applicationContext.packageName
        // The referrer is appended to the id query value with its separators percent-encoded, so
        // package "p.x", tracking id "psv_Main_I_~0" and host package "p.h" give
        // "p.x&referrer=utm_source%3DPSVTargetAd%26utm_medium%3Dpsv_Main_I_~0%26utm_campaign%3Dp.h".
        val details = StringBuilder(packageName)
        if (!skipReferrer) {
            details.append("&referrer=utm_source%3D").append("PSVTargetAd")
            if (!trackingId.isNullOrEmpty()) {
                details.append("%26utm_medium%3D").append(trackingId)
            }
            if (!appPackage.isNullOrEmpty()) {
                details.append("%26utm_campaign%3D").append(appPackage)
            }
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$details"))
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent, null)
            return
        } catch (e: ActivityNotFoundException) {
            // Continue to website fallback
        }
        // Reached only when no app handles the market scheme; the same details string, referrer
        // included, goes to the web store page.
        openUrl(context, "https://play.google.com/store/apps/details?id=$details")
    }

    /**
     * Marks each app in the list that is already on the device with resetCache(-2). It works in
     * two passes so that installs hidden from getPackageInfo on API 29+ can still be found through
     * the intent query; a failure in the first pass is logged and the second pass still runs.
     */
    private fun filterInstalled(list: ArrayList<PromoCache>) {
        if (list.isEmpty()) return
        val packageManager = mediator?.contextOrNull?.packageManager ?: return
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // Matches installed apps exposing an activity for this action and INFO category by
                // package name against each app's alias.
                val intent = Intent("com.cleversolutions.ads.CrossPromo")
                intent.addCategory("android.intent.category.INFO")
                val resolveInfos = packageManager.queryIntentActivities(intent, 0)
                for (info in resolveInfos) {
                    val activityInfo = info.activityInfo ?: continue
                    val packageName = activityInfo.packageName
                    for (app in list) {
                        if (packageName == app.alias) {
                            if (debug) Log.d(LOG_TAG, "App already installed and skipped: ${app.alias}${app.suffix}")
                            app.resetCache(-2)
                            break
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "Catched " + "Query intent activities failed", t)
        }
        // Expired entries are skipped here; getPackageInfo throwing means the package is not
        // installed, so the app is left as it was.
        for (app in list) {
            if (app.isExpired()) continue
            try {
                packageManager.getPackageInfo(app.alias, 0)
                if (debug) Log.d(LOG_TAG, "App already installed and skipped: ${app.alias}${app.suffix}")
                app.resetCache(-2)
            } catch (_: Throwable) {
                // Not installed
            }
        }
    }

    private fun openUrl(context: Context, url: String): Boolean {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(if (!url.startsWith("http")) "https://$url" else url)
            )
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent, null)
            return true
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "Catched " + "", t)
        }
        return false
    }

    fun openPromo(context: Context, app: PromoCache, label: String, adType: AdType) {
        // Only Banner, Interstitial and Rewarded use clickUrl; Native and other types get null and
        // go straight to the Play Store.
        val linkUrl = when (adType) {
            AdType.Banner -> app.clickUrl
            AdType.Interstitial -> app.clickUrl
            AdType.Rewarded -> app.clickUrl
            else -> null
        }
        val url = linkUrl
        // A missing click URL, an empty one, or one that fails to open all fall back to the store
        // page for the app's alias.
        if (url.isNullOrEmpty() || !openUrl(context, url)) {
            val trackingId = buildTrackingId(label, adType, app)
            openPlayStore(context, app.alias, trackingId)
        }
    }

    /**
     * Maps a load result code to one MediationAgent failure call. For example code 6 or 1004
     * passes the message and code on with 300000 when forceReload is set and 30000 otherwise, code
     * 4 reports "The Ad expired" with 1001 and 0, and unknown codes such as 9 become "9 <message>"
     * with code 0.
     */
    fun reportLoadError(agent: MediationAgent, code: Int, message: String?, forceReload: Boolean) {
        if (code == 0) {
            agent.onAdFailedToLoad("Internal error: $message", code)
        } else if (code != 1004) {
            when (code) {
                2 -> agent.onAdFailedToLoad("Network error: $message", code)
                // An empty or null message uses the single-argument overload instead of passing
                // the text.
                3 -> if (message.isNullOrEmpty()) {
                    agent.onAdFailedToLoad(3)
                } else {
                    agent.onAdFailedToLoad(message, 3)
                }
                4 -> agent.onAdFailedToLoad("The Ad expired", 1001, 0)
                5 -> agent.onAdFailedToLoad("Fail: $message", 0, 5000)
                6 -> agent.onAdFailedToLoad(
                    message,
                    code,
                    if (forceReload) 300000 else 30000
                )
                // Code 7 is reported as code 3 with 5000, unlike code 3 itself, which passes no
                // third argument.
                7 -> agent.onAdFailedToLoad(message, 3, 5000)
                else -> agent.onAdFailedToLoad("$code $message", 0)
            }
        } else {
            agent.onAdFailedToLoad(
                message,
                code,
                if (forceReload) 300000 else 30000
            )
        }
    }

    fun logEvent(agent: MediationAgent, modelName: String, type: String, state: String, content: String?) {
        // The "content" key is omitted when content is null or empty, so receivers may see only
        // model, ad and state.
        val data = Bundle()
        data.putString("model", modelName)
        data.putString("ad", type)
        data.putString("state", state)
        if (!content.isNullOrEmpty()) {
            data.putString("content", content)
        }
        agent.logAnalytics(a.c, data)
    }

    /**
     * True only when every bit of flag is set in value: value 6 with flag 2 gives true, with flag
     * 5 gives false because 6 and 5 is 4, and flag 0 always gives true.
     */
    fun hasFlag(value: Int, flag: Int): Boolean {
        return (value and flag) == flag
    }

    /**
     * Returns false when there is no context or any exception occurs, so a failed check reads as
     * not installed.
     */
    fun isInstalled(bundle: String): Boolean {
        try {
            val packageManager = mediator?.contextOrNull?.packageManager ?: return false
            // A package hidden by package visibility rules throws here, so fall through to the intent query
            val installed = try {
                packageManager.getPackageInfo(bundle, 0)
            } catch (_: PackageManager.NameNotFoundException) {
                null
            }
            if (installed != null) return true
            // On API 29+ it queries for the CrossPromo activity inside that package by explicit
            // component and accepts a result whose package name matches.
            if (Build.VERSION.SDK_INT >= 29) {
                val intent = Intent("com.cleversolutions.ads.CrossPromo")
                intent.addCategory("android.intent.category.INFO")
                intent.component = ComponentName(bundle, CrossPromo::class.java.name)
                if (packageManager.queryIntentActivities(intent, 0).any {
                        it.activityInfo?.packageName == bundle
                    }
                ) {
                    return true
                }
            }
        } catch (t: Throwable) {
        }
        return false
    }

    /**
     * Restores the PromoCache list only once; if the store already holds apps, the call only logs
     * in debug mode and returns.
     */
    fun restoreCache() {
        if (store.getApps().isNotEmpty()) {
            if (debug) Log.d(LOG_TAG, "You call initialization when sdk ready")
            return
        }
        val cacheDir = mediator?.contextOrNull?.cacheDir ?: return
        val cacheFile = File(cacheDir, "TargetAdCacheMeta")
        try {
            if (!cacheFile.exists()) return
            FileInputStream(cacheFile).use { input -> ObjectInputStream(input).use { ois ->
                val raw = ois.readObject()
                // Content that is not a list leaves the store unchanged, and list elements that
                // are not PromoCache are dropped.
                val listData = (raw as? ArrayList<*>) ?: return
                val apps = ArrayList<PromoCache>()
                for (obj in listData) { if (obj is PromoCache) apps.add(obj) }
                for (app in apps) {
                    // Age rises by one on every restore, so an entry is passed to deleteTooOld on
                    // its fourth restore (age above 3). It still stays in the list handed to the
                    // store.
                    app.age++
                    app.setPendingInit(true)
                    if (app.age > 3) {
                        app.deleteTooOld()
                    } else {
                        // Entries that report expired get their expiry set to 0 before the list is
                        // stored.
                        if (app.isExpired()) {
                            app.setExpiry(0)
                        }
                        if (debug) Log.d(LOG_TAG, "Read cache of ${app.alias}${app.suffix}")
                    }
                }
                // Installed apps are marked before setApps, so the store receives the list with
                // those marks already applied.
                filterInstalled(apps)
                store.setApps(apps)
            } }
        } catch (e: InvalidClassException) {
            // An incompatible class version is only logged and the file kept, while any other
            // failure deletes the file so the next start begins empty.
            Log.e(LOG_TAG, "Load local data ${e.localizedMessage}")
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "Catched " + "load local data", t)
            cacheFile.delete()
        }
    }
}
