/*
 * Reads device identifiers. Each lookup goes through read, so any exception or null result becomes
 * an empty string.
 */
package com.obdanix.caomei.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** 设备信息；取不到的是空字符串 */
@SuppressLint("MissingPermission", "HardwareIds")
object MacUtil {

    fun getIMEI(context: Context?): String =
        read { (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.deviceId }

    /**
     * Each byte of the wlan0 address becomes two uppercase hex digits, and the pairs are joined by
     * colons; for example, the bytes 10 and -1 give 0A:FF.
     */
    fun getMac(context: Context?): String =
        read { NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02X".format(it) } }

    fun getSerialNumber(): String =
        read { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL }

    fun getUniquePsuedoID(): String {
        // The id depends only on these build fields, so every device with the same values gets the
        // same UUID.
        val device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT
        return UUID.nameUUIDFromBytes(device.toByteArray()).toString()
    }

    fun getlocalIp(): String = read {
        // Picks the first non-loopback IPv4 address across all interfaces, in the order the
        // interfaces are listed.
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    }

    private fun read(value: () -> String?): String = try {
        value() ?: ""
    } catch (e: Exception) {
        ""
    }
}
