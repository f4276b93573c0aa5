/*
 * Sends each login log message to two places: Timber under the caller's tag, and the monitor
 * services as a JSON record marked with its level. Every level has a plain overload and a format
 * overload. The format overload builds the text with String.format and hands it to the plain one,
 * so both paths log the same way.
 */
package com.bytedance.ttgame.channel.utils

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

object LoginLogger {

    @JvmStatic
    fun v(tag: String, msg: String) {
        Timber.tag(tag).v(msg)
        monitorLog("VERBOSE", tag, msg)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any) {
        // String.format uses the default locale and throws if format and args don't match, before
        // anything is logged.
        val msg = String.format(format, *args)
        v(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
        monitorLog("DEBUG", tag, msg)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
        monitorLog("INFO", tag, msg)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Timber.tag(tag).w(msg)
        monitorLog("WARN", tag, msg)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Timber.tag(tag).e(msg)
        monitorLog("ERROR", tag, msg)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        e(tag, msg)
    }

    /**
     * Both services are looked up on each call, and a null one is skipped. The same record, with
     * module gsdk_login and event name game_debug_monitor, goes to each.
     */
    private fun monitorLog(logType: String, tag: String, msg: String) {
        val jsonObject = JSONObject()
        jsonObject.putOpt("logType", logType)
        jsonObject.putOpt("module", "gsdk_login")
        jsonObject.putOpt("tag", tag)
        jsonObject.putOpt("message", msg)
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
        mainInternalService?.monitorCommonLog("game_debug_monitor", jsonObject)
        val sdkMonitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java)
        sdkMonitorLogService?.monitorCommonLog("game_debug_monitor", jsonObject)
    }
}
