package com.selnoro.easymoneytracker.event

/**
 * 当报表变化时
 */
class ReportChartModify
/**
 * 用于指定受影响的报表是普通报表(false)还是资产报表(true)
 *
 * @param mode             true表示资产,false表示报表
 * @param selectTimeMillis 发生变化的报表所处的时间
 */
(var mode: Boolean, var selectTimeMillis: Long)
