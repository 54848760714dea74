/*
 * Room database, schema version 1, over the print-history and collect entities, each with its DAO.
 */
package com.valvotra.app.label.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PrintHistoryRoom::class, CollectRoom::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun printHisDao(): PrintHisDao
    abstract fun collectDao(): CollectDao
}
