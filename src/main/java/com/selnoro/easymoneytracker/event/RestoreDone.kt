package com.selnoro.easymoneytracker.event

/**
 * 恢复完成时
 */
class RestoreDone
/**
 *
 * @param status 恢复操作的状态
 */
(var status: Boolean)
