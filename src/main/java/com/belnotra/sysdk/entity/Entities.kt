/*
 * Plain carriers that Gson fills from, or writes to, the server's JSON and that the dialogs
 * display; there are no naming annotations, so each field name is its JSON key.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

class ActivityEntity(val id: String, val title: String, val content: String, val add_time: String, val level: Int, var is_read: Int = 0) :
    Serializable

class UserInfo(val uid: String, val token: String, val user_name: String)

class UserInfoDaoEntity(val uid: String, val user_name: String)

class RedPointEntity(val new_activity_id: Int = 0, var is_new: Int = 0) {
    /**
     * Clears the flag locally only; FloatView shows its red point only while is_new is 1.
     */
    fun readActivity() {
        is_new = 0
    }
}

class PayParams(
    var origPrice: String? = null, var extension: String? = null, var productID: String? = null,
    var productNAME: String? = null, var roleID: String? = null, var roleNAME: String? = null,
    var serverID: String? = null, var serverNAME: String? = null
)

class RoleInfo(
    var dataType: String? = null, var moneyNum: String? = null, var roleID: String? = null, var roleNAME: String? = null,
    var roleLevel: String? = null, var serverID: String? = null, var serverNAME: String? = null, var vipLevel: String? = null,
    var roleCreateTime: String? = null, var roleLevelUpTime: String? = null
)
