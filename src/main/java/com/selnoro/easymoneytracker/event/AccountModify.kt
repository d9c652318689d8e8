package com.selnoro.easymoneytracker.event

/**
 * 当账号列表发生变化时
 */
class AccountModify
