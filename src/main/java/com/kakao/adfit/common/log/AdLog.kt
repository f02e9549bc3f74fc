/*
 * Routes every log message from the SDK through one shared object, which sends it both to a remote
 * reporter and to Android's logcat. Each public level method calls a private print, which hands
 * the message first to the uploader and then to the current printer. The uploader is fixed, but
 * the printer starts as DefaultPrinter and prepare may swap it once for DebuggingPrinter, so log
 * calls made before prepare always use the default printer.
 */
package com.kakao.adfit.common.log

import android.content.Context
import android.util.Log
import com.kakao.adfit.common.report.LogReporter

object AdLog {
    /**
     * These values equal the android.util.Log priority constants, but they only select which Log
     * method a printer calls and are never passed to Log directly.
     */
    private const val VERBOSE = 2
    private const val DEBUG = 3
    private const val INFO = 4
    private const val WARN = 5
    private const val ERROR = 6

    private const val TAG = "AdFit3.0.7"

    /**
     * Ensures prepare checks for the QA app and swaps the printer at most once, however often it
     * is called.
     */
    private var isPrepared: Boolean = false

    /**
     * Every message at every level, VERBOSE and DEBUG included, reaches LogReporter no matter
     * which printer is active.
     */
    private val uploader: Uploader = ReportUploader()
    private var printer: Printer = DefaultPrinter()

    fun prepare(context: Context) {
        if (isPrepared.not()) {
            // The type check keeps an existing DebuggingPrinter instead of creating a new one.
            if (isQaAppInstalled(context) && printer !is DebuggingPrinter) {
                printer = DebuggingPrinter()
            }
            isPrepared = true
        }
    }

    private fun isQaAppInstalled(context: Context): Boolean {
        // True only when the signature hash PackageUtils returns for that package equals this
        // fixed constant.
        return PackageUtils.getApplicationSignatureHashCode(context, "com.kakao.adfit.libraryqa") == -325445849
    }

    private fun print(level: Int, msg: String?) {
        // The upload happens before the print, so a printer failure cannot stop the report.
        uploader.upload(level, TAG, msg)
        printer.print(level, TAG, msg)
    }

    private fun print(level: Int, msg: String?, t: Throwable?) {
        uploader.upload(level, TAG, msg, t)
        printer.print(level, TAG, msg, t)
    }

    @JvmStatic
    fun verbose(msg: String?) {
        print(VERBOSE, msg)
    }

    @JvmStatic
    fun verbose(msg: String?, t: Throwable?) {
        print(VERBOSE, msg, t)
    }

    @JvmStatic
    fun debug(msg: String?) {
        print(DEBUG, msg)
    }

    @JvmStatic
    fun debug(msg: String?, t: Throwable?) {
        print(DEBUG, msg, t)
    }

    @JvmStatic
    fun info(msg: String?) {
        print(INFO, msg)
    }

    @JvmStatic
    fun info(msg: String?, t: Throwable?) {
        print(INFO, msg, t)
    }

    @JvmStatic
    fun warn(msg: String?) {
        print(WARN, msg)
    }

    @JvmStatic
    fun warn(msg: String?, t: Throwable?) {
        print(WARN, msg, t)
    }

    @JvmStatic
    fun error(msg: String?) {
        print(ERROR, msg)
    }

    @JvmStatic
    fun error(msg: String?, t: Throwable?) {
        print(ERROR, msg, t)
    }

    private interface Uploader {
        fun upload(level: Int, tag: String, msg: String?)

        fun upload(level: Int, tag: String, msg: String?, t: Throwable?)
    }

    private class EmptyUploader : Uploader {
        override fun upload(level: Int, tag: String, msg: String?) {
            // Do nothing.
        }

        override fun upload(level: Int, tag: String, msg: String?, t: Throwable?) {
            // Do nothing.
        }
    }

    private class ReportUploader : Uploader {
        override fun upload(level: Int, tag: String, msg: String?) {
            // A null msg becomes the text "null" in this template.
            val message = "$tag $msg"
            LogReporter.getInstance().report(message)
        }

        override fun upload(level: Int, tag: String, msg: String?, t: Throwable?) {
            // The throwable is rendered with toString, so the report holds only its class and
            // message, not its stack trace; a null t appends "null".
            val message = "$tag $msg\n$t"
            LogReporter.getInstance().report(message)
        }
    }

    private interface Printer {
        fun print(level: Int, tag: String, msg: String?)

        fun print(level: Int, tag: String, msg: String?, t: Throwable?)
    }

    /**
     * Prints only INFO, WARN and ERROR, so VERBOSE and DEBUG messages are dropped from logcat
     * unless DebuggingPrinter is active.
     */
    private class DefaultPrinter : Printer {
        override fun print(level: Int, tag: String, msg: String?) {
            when (level) {
                // Log.i and the others need a non-null String here, so a null msg is logged as
                // "null".
                INFO -> Log.i(tag, msg.toString())
                WARN -> Log.w(tag, msg.toString())
                ERROR -> Log.e(tag, msg.toString())
                else -> {
                    // Do nothing.
                }
            }
        }

        override fun print(level: Int, tag: String, msg: String?, t: Throwable?) {
            when (level) {
                INFO -> Log.i(tag, msg, t)
                WARN -> Log.w(tag, msg, t)
                ERROR -> Log.e(tag, msg, t)
                else -> {
                    // Do nothing.
                }
            }
        }
    }

    private class DebuggingPrinter : Printer {
        override fun print(level: Int, tag: String, msg: String?) {
            val stackTrace = Throwable().stackTrace
            val caller = stackTrace[3]
            val formattedMsg = "(${caller.fileName}:${caller.lineNumber}) $msg"
            when (level) {
                VERBOSE -> Log.v(tag, formattedMsg)
                DEBUG -> Log.d(tag, formattedMsg)
                INFO -> Log.i(tag, formattedMsg)
                WARN -> Log.w(tag, formattedMsg)
                ERROR -> Log.e(tag, formattedMsg)
                else -> {
                    // Do nothing.
                }
            }
        }

        override fun print(level: Int, tag: String, msg: String?, t: Throwable?) {
            val stackTrace = Throwable().stackTrace
            val caller = stackTrace[3]
            val formattedMsg = "(${caller.fileName}:${caller.lineNumber}) $msg"
            when (level) {
                VERBOSE -> Log.v(tag, formattedMsg, t)
                DEBUG -> Log.d(tag, formattedMsg, t)
                INFO -> Log.i(tag, formattedMsg, t)
                WARN -> Log.w(tag, formattedMsg, t)
                ERROR -> Log.e(tag, formattedMsg, t)
                else -> {
                    // Do nothing.
                }
            }
        }
    }
}
