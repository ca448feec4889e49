/*
 * Answer to a user edit, holding only its numeric status.
 */
package com.obdanix.caomei.bean

class UserEdit(val status: Int)
