/*
 * Builds RoomViewModel instances for Dagger: each get call asks the stored provider for a
 * RoomRepository and passes it to newInstance, so every call yields a new view model.
 */
package com.obdabex.savist.viewmodel;

import com.obdabex.savist.repository.RoomRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RoomViewModel_Factory implements Factory<RoomViewModel> {
  private final Provider<RoomRepository> repositoryProvider;

  public RoomViewModel_Factory(Provider<RoomRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RoomViewModel get() {
    // The provider is queried on each call, not cached here.
    return newInstance(repositoryProvider.get());
  }

  public static RoomViewModel_Factory create(Provider<RoomRepository> repositoryProvider) {
    return new RoomViewModel_Factory(repositoryProvider);
  }

  /**
   * Takes a repository directly, without going through a provider.
   */
  public static RoomViewModel newInstance(RoomRepository repository) {
    return new RoomViewModel(repository);
  }
}
