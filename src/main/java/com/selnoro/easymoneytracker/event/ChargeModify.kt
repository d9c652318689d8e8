package com.selnoro.easymoneytracker.event

/**
 * 当充值发生变化时
 */
class ChargeModify
/**
 * 发生变化的充值所处的时间
 *
 * @param selectTimeMillis 所选时间(毫秒)
 */
(var selectTimeMillis: Long)
