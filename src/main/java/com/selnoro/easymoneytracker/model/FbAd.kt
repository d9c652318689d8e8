/*
 * Picks an ad line for the main page and delivers it through EventBus. Construction starts a
 * Facebook native ad load, and both the success and the error callbacks call loadBitmap. That
 * method compares a number with the configured display probability to choose either the configured
 * ad or a loaded Facebook ad. It fetches that ad's icon with Glide on an IO thread, then posts
 * AdLoadedEventPageMain with an image span on the main thread.
 */
package com.selnoro.easymoneytracker.model

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selnoro.easymoneytracker.event.AdLoadedEventPageMain
import com.selnoro.easymoneytracker.model.enums.AdOpenType
import com.selnoro.easymoneytracker.utils.AnalyticsHelper
import com.selnoro.easymoneytracker.utils.CenteredImageSpan
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.NativeAd

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class FbAd(
        private val context: Context,
        key: String,
        analyticsHelper: AnalyticsHelper,
        private val appConfigs: AppConfigs
) {

    val nativeAd = NativeAd(context, key)

    init {
        nativeAd.setAdListener(object : AdListener {
            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onError(ad: Ad, error: AdError) {
                // On failure the fixed 0.35 picks the configured ad when displayProbability is at
                // least 0.35; otherwise a post happens only if the native ad reports as loaded.
                loadBitmap(0.35)
            }

            override fun onAdLoaded(ad: Ad) {
                // A draw in [0, 1) makes displayProbability about the share of loads that show the
                // configured ad, so 0.2 gives roughly one in five.
                loadBitmap(Math.random())
            }

            override fun onAdClicked(ad: Ad) {
                analyticsHelper.logEvent("ClickAdInstall")
            }
        })
        nativeAd.loadAd()
    }

    fun loadBitmap(random: Double) {
        if (random <= appConfigs.ads.displayProbability) {
            Observable.create<Bitmap> { emitter ->
                val textView = TextView(context)
                // get() blocks until Glide finishes, hence subscribeOn(io); the icon is 1.9 times
                // a default TextView text size, so 14px text gives a 26px square.
                val bitmap = Glide.with(context)
                        .asBitmap()
                        .load(appConfigs.ads.iconUrl)
                        .submit(
                                (textView.textSize * 1.9).toInt(),
                                (textView.textSize * 1.9).toInt())
                        .get()
                emitter.onNext(bitmap)
                emitter.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer<Bitmap> { bitmap ->
                                val imageSpan = CenteredImageSpan(context, bitmap, 0)
                                val spannableString = SpannableString(".   ${appConfigs.ads.displayMessage}")
                                // The leading dot is a placeholder that the image span covers from
                                // index 0 to 1, which leaves the spaces between the icon and the
                                // message.
                                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val openType = AdOpenType.byAppConfig
                                EventBus.getDefault().post(AdLoadedEventPageMain(spannableString, openType))
                            },
                            Consumer<Throwable> { throwable ->
                                Log.e(context.packageName, throwable.toString())
                            }
                    )
        } else if (nativeAd.isAdLoaded) {
            // Reached only when the draw exceeds displayProbability and the native ad has loaded;
            // if neither branch runs, nothing is posted.
            val imagePath = nativeAd.adIcon.url
            Observable.create<Bitmap> { emitter ->
                val textView = TextView(context)
                val bitmap = Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .submit(
                                (textView.textSize * 1.9).toInt(),
                                (textView.textSize * 1.9).toInt())
                        .get()
                emitter.onNext(bitmap)
                emitter.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            Consumer<Bitmap> { bitmap ->
                                val imageSpan = CenteredImageSpan(context, bitmap, 0)
                                // Same layout as above, but with the Facebook ad's title and the
                                // byFacebookNative open type.
                                val spannableString = SpannableString(".   ${nativeAd.adTitle}")
                                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val openType = AdOpenType.byFacebookNative
                                EventBus.getDefault().post(AdLoadedEventPageMain(spannableString, openType))
                            },
                            Consumer<Throwable> { throwable ->
                                Log.e(context.packageName, throwable.toString())
                            }
                    )
        }
    }
}
