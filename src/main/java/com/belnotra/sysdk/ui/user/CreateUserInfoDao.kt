/*
 * A function object that creates a new UserInfoDao bound to the dialog's activity on each call.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.database.UserInfoDao

class CreateUserInfoDao(private val dialog: AccountDialog) : () -> UserInfoDao {
    override fun invoke(): UserInfoDao {
        return UserInfoDao(dialog.mActivity)
    }
}
