/*
 * Lists discovered Bluetooth printers, showing each device's trimmed name and an icon chosen from
 * that name through PrinterType. onCreateViewHolder inflates BleDeviceItemBinding, and
 * onBindViewHolder casts to BluetoothDeviceViewHolder and calls convertItem. All binding in
 * convertItem runs inside an outer runCatching.
 */
package com.valvotra.app.label.ui.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter

import app.label.binding.BleDeviceItemBinding
import com.valvotra.app.label.R

import unnamed.PrinterType

/**
 * 获取到的可用打印机
 */
class BluetoothDeviceAdapter : BaseQuickAdapter<BluetoothDevice, RecyclerView.ViewHolder>() {
    class BluetoothDeviceViewHolder(
        parent: ViewGroup, val binding: BleDeviceItemBinding = BleDeviceItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    protected fun convertItem(holder: BluetoothDeviceViewHolder, position: Int, item: BluetoothDevice?) {
        /**
         * Any exception thrown while binding is swallowed; a device whose name is null or cannot
         * be read shows an empty name and the default icon.
         */
        runCatching {
            item?.let {
                // 设备名称
                val name: String? = runCatching { item.name }.getOrNull()
                // The shown name is trimmed and null becomes empty, but the icon lookup below uses
                // the untrimmed name.
                holder.binding.ivBleDevName.text = name?.trim().orEmpty()
                // 设备图标
                val type = name?.let { n -> PrinterType.findByName(n) }
                // With no name, or a name PrinterType.findByName does not match, the default
                // printer drawable is set. This also replaces any icon left on a recycled row.
                if (type != null) {
                    holder.binding.ivBleDevIcon.setImageResource(PrinterType.getDeviceIcon(type))
                } else {
                    holder.binding.ivBleDevIcon.setImageResource(R.drawable.dev_printer_def)
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BluetoothDeviceViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: BluetoothDevice?) {
        // The cast holds because onCreateViewHolder only returns BluetoothDeviceViewHolder.
        convertItem(holder as BluetoothDeviceViewHolder, position, item)
    }
}
