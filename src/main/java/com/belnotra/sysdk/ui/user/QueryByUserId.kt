/*
 * A function object that looks up the stored record for the current user's uid, which may be null.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.UserInfoDaoEntity

class QueryByUserId(private val dialog: AccountDialog) : () -> UserInfoDaoEntity? {
    override fun invoke(): UserInfoDaoEntity? {
        return dialog.userInfoDao.queryByUserId(UserHelper.getUserInfo()?.uid)
    }
}
