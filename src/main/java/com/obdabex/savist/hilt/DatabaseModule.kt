/*
 * Hilt bindings in the singleton component: the app context yields the database, the database
 * yields its DAO, and the DAO yields a RoomRepository.
 */
package com.obdabex.savist.hilt

import android.content.Context
import com.obdabex.savist.db.AppDatabase
import com.obdabex.savist.db.VideoDao
import com.obdabex.savist.repository.RoomRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * These providers have no scope, so every request calls them again; there is still one
     * database because getDatabase caches it.
     */
    @Provides
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        AppDatabase.getDatabase(context)

    @Provides
    fun provideVideoDao(database: AppDatabase): VideoDao = database.videoDao()

    @Provides
    fun provideRoomRepository(videoDao: VideoDao): RoomRepository = RoomRepository(videoDao)
}
