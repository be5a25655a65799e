/*
 * Opens config.db through the app's storage context and holds only the KeyValuePair table. Its DAO
 * is made on first use, the table is made on first open, and the schema stays at version 1.
 */
package com.github.shadowsocks.database

import android.database.sqlite.SQLiteDatabase
import com.github.shadowsocks.App
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Settings readable before the user unlocks the device, in device-protected storage.
 */
object PublicDatabase : OrmLiteSqliteOpenHelper(App.app.storageContext, "config.db", null, 1) {
    val kvPairDao: Dao<KeyValuePair, String> by lazy { getDao<Dao<KeyValuePair, String>, KeyValuePair>(KeyValuePair::class.java) }

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTable(connectionSource, KeyValuePair::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
    }
}
