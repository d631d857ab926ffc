/*
 * Room database of VideoEntity rows at schema version 1, served through videoDao.
 */
package com.obdabex.savist.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [VideoEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One database for the whole process, shared by the pages and Hilt.
         */
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so a thread that waited sees the instance already
            // built; using applicationContext means no activity is held.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "savist.db")
                .build()
                .also { instance = it }
        }
    }
}
