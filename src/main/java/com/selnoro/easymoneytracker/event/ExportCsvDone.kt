package com.selnoro.easymoneytracker.event

/**
 * 导出csv完成时
 */
class ExportCsvDone
/**
 * @param status   导出操作执行的状态,true表示成功,false表示失败
 * @param filePath 导出文件的路径
 */
(var status: Boolean, var filePath: String?,
 /**
  * 导出文件的文件名
  */
 var fileName: String?)
