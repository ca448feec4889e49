/*
 * Order answer whose data field is a single string.
 */
package com.obdanix.caomei.bean

class OrderResponse(val data: String)
