/*
 * Lists a user's login records, binding each UserLoginRecord to a row that names the client type
 * and shows the login time as a formatted date.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.LoginRecordItemBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.model.data.UserLoginRecord
import java.text.SimpleDateFormat
import java.util.Date

class LoginRecordAdapter() :
    BaseQuickAdapter<UserLoginRecord, LoginRecordAdapter.LoginRecordHolder>() {
    class LoginRecordHolder(
        parent: ViewGroup,
        val binding: LoginRecordItemBinding =
            LoginRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): LoginRecordHolder {
        return LoginRecordHolder(parent)
    }

    override fun onBindViewHolder(
        holder: LoginRecordHolder,
        position: Int,
        item: UserLoginRecord?
    ) {
        item?.let {
            holder.binding.apply {
                // Only the exact, case-sensitive values ANDROID and IOS get a readable device
                // name; any other client_id is shown unchanged.
                when (it.client_id) {
                    "ANDROID" -> {
                        tvLoginRecordType.text = "Android设备"
                    }

                    "IOS" -> {
                        tvLoginRecordType.text = "iOS设备"
                    }

                    else -> {
                        tvLoginRecordType.text = it.client_id
                    }
                }

                // login_time goes through toLong and Date, so it is read as milliseconds since the
                // epoch and formatted in the device's default time zone and locale; for example, 0
                // becomes 1970/01/01 00:00 in UTC.
                tvLoginRecordTime.text =
                    SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(it.login_time.toLong()))
            }
        }
    }
}
