/*
 * Plain holders for the game's role data and for a purchase, which the game passes to DoHandle's
 * setData, game_info and pay.
 */
package com.mellerel.common.bean

class GameInfor(
    var role_type: String? = null, var money: String? = null, var role_id: String? = null,
    var role_name: String? = null, var role_level: String? = null, var service_id: String? = null,
    var service_name: String? = null, var vip: String? = null
)

class MellerelPay(var money: String? = null, var good_id: String? = null, var good_name: String? = null)
