package com.selnoro.easymoneytracker.event

/**
 * 重置完成时
 */
class ResetDone
