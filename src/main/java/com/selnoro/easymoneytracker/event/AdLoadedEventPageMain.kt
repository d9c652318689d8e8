/*
 * Pairs an ad's styled SpannableString title with the AdOpenType it is linked to.
 */
package com.selnoro.easymoneytracker.event

import android.text.SpannableString

import com.selnoro.easymoneytracker.model.enums.AdOpenType

class AdLoadedEventPageMain(
    /**
     * 广告的标题
     */
    var title: SpannableString,
    /**
     * 关联的广告类型
     */
    var openType : AdOpenType)
