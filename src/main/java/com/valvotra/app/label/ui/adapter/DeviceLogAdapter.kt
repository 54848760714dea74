/*
 * Shows device log entries, one text row per DeviceLog: the entry's time of day with milliseconds,
 * an arrow, then its description. Each holder inflates its own row binding in its constructor.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.BleDeviceMsgBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.DeviceLog
import java.text.SimpleDateFormat
import java.util.Date

class DeviceLogAdapter : BaseQuickAdapter<DeviceLog, DeviceLogAdapter.DeviceLogViewHolder>() {

    class DeviceLogViewHolder(
        parent: ViewGroup,
        val binding: BleDeviceMsgBinding = BleDeviceMsgBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: DeviceLogViewHolder, position: Int, item: DeviceLog?) {
        kotlin.runCatching {
            item?.run {
                holder.binding.devMsg.text =
                    SimpleDateFormat("HH:mm:ss.SSS").format(Date(time)) + "--> " + des
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): DeviceLogViewHolder {
        return DeviceLogViewHolder(parent)
    }

}
