package com.obdabex.savist.hilt;

import com.obdabex.savist.db.VideoDao;
import com.obdabex.savist.repository.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideRoomRepositoryFactory implements Factory<RoomRepository> {
  private final Provider<VideoDao> videoDaoProvider;

  public DatabaseModule_ProvideRoomRepositoryFactory(Provider<VideoDao> videoDaoProvider) {
    this.videoDaoProvider = videoDaoProvider;
  }

  @Override
  public RoomRepository get() {
    // Each call asks the provider for a DAO and builds a new repository; any sharing depends on
    // how the DAO and repository bindings are scoped.
    return provideRoomRepository(videoDaoProvider.get());
  }

  public static DatabaseModule_ProvideRoomRepositoryFactory create(
      Provider<VideoDao> videoDaoProvider) {
    return new DatabaseModule_ProvideRoomRepositoryFactory(videoDaoProvider);
  }

  public static RoomRepository provideRoomRepository(VideoDao videoDao) {
    // A null return from DatabaseModule.provideRoomRepository fails here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRoomRepository(videoDao));
  }
}
