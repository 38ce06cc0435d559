/*
 * Keeps logged-in users in a single SQLite table keyed by uid, while UserHelper holds the current
 * one in memory; login fills both, and switchAccount clears only the memory copy.
 */
package com.belnotra.sysdk.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.entity.UserInfoDaoEntity

class UserInfoDao(context: Context) : SQLiteOpenHelper(context, "belnotra_user.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE user (uid TEXT PRIMARY KEY, user_name TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * CONFLICT_REPLACE makes saving a known uid overwrite its name; the helper is closed after
     * each call, so the next call reopens the database.
     */
    fun save(user: UserInfo) = writableDatabase.insertWithOnConflict("user", null, ContentValues().apply {
        put("uid", user.uid)
        put("user_name", user.user_name)
    }, SQLiteDatabase.CONFLICT_REPLACE).also { close() }

    /**
     * A null uid, or one with no row, gives null; otherwise the stored name is paired with the uid
     * passed in.
     */
    fun queryByUserId(uid: String?): UserInfoDaoEntity? {
        if (uid == null) return null
        return readableDatabase.rawQuery("SELECT user_name FROM user WHERE uid = ?", arrayOf(uid)).use {
            if (it.moveToFirst()) UserInfoDaoEntity(uid, it.getString(0)) else null
        }.also { close() }
    }
}

object UserHelper {
    private var user: UserInfo? = null

    fun getUserInfo() = user

    fun setUserInfo(userInfo: UserInfo?) {
        user = userInfo
    }
}
