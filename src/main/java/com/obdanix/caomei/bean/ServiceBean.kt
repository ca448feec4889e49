/*
 * Customer service answer; each entry carries an email, and the screen shows the first one.
 */
package com.obdanix.caomei.bean

class ServiceBean(val data: List<Data>?) {
    class Data(val email: String)
}
