/*
 * Represents the timed code request as initial, a success carrying only a time value, or a failure
 * with a numeric code, a message and a time value.
 */
package com.valvotra.app.label.ui.main.fragment.material

/**
 * 定时码状态
 */
sealed class TimedCodeState {
    data object TimedCodeInit: TimedCodeState() {
        override fun toString(): String {
            return "INIT"
        }
    }

    data class TimedCodeSuccess(private val time: Long) :
        TimedCodeState() {
        fun getTimeValue(): Long {
            return time
        }

        override fun toString(): String {
            return "SUCCESS(currentTimeMillis=$time)"
        }
    }

    /**
     * Because time is part of equality, two failures with the same code and message still differ
     * when their times differ.
     */
    data class TimedCodeFail(private val code:Int, private val msg: String, private val time: Long) :
        TimedCodeState() {

        fun getCodeValue(): Int{
            return code
        }

        fun getMsgValue(): String{
            return msg
        }

        fun getTimeValue(): Long {
            return time
        }

        override fun toString(): String {
            return "ListFail(error=$code, msg=$msg, time=$time)"
        }
    }
}
