/*
 * Declares Retrofit suspend calls that register a device, ask which firmware is available for its
 * current version name, and report the device's firmware version.
 */
package com.valvotra.app.label.model.http.api

import com.valvotra.app.label.model.data.FirmwareUpdateInfo
import com.valvotra.app.mvi.base.BaseData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Without this annotation, Kotlin would give the Map parameters wildcard generic types in their
 * Java signatures, and Retrofit rejects wildcard parameter types.
 */
@JvmSuppressWildcards
interface DeviceApi {


    /**
     * 添加设备
     */
    @POST("iot/devices/register")
    suspend fun deviceRegister(@Body params: Map<String, Any>) : BaseData<Any?>

    /**
     * 设备获取版本信息
     */
    @GET("iot/devices/{deviceId}/firmwares/available")
    suspend fun deviceAvailableFirmware(
        @Path("deviceId") deviceId: String,
        @Query("current_version_name") currentVersionName: String) : BaseData<FirmwareUpdateInfo?>

    /**
     * 上报设备固件版本
     */
    @POST("iot/devices/{deviceId}/firmwares")
    suspend fun deviceFirmwareReported(
        @Path("deviceId") deviceId: String,
        @Body params: Map<String, Any?>) : BaseData<Any?>

}
