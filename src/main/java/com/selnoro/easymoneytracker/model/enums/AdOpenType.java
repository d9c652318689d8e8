/*
 * Two values, byAppConfig and byFacebookNative, naming how an ad is opened.
 */
package com.selnoro.easymoneytracker.model.enums;

public enum AdOpenType {
    byAppConfig, byFacebookNative
}
