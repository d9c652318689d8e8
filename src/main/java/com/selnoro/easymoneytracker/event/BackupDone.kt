package com.selnoro.easymoneytracker.event

/**
 * 备份完成时
 */
class BackupDone
/**
 *
 * @param filePath   文件本身的路径
 * @param fileName   文件名
 */
(var filePath: String, var fileName: String)
