package com.obdabex.savist.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RoomViewModel_HiltModules {
  private RoomViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts RoomViewModel into the ViewModel map under its class key, so lookups by class find it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RoomViewModel.class)
    public abstract ViewModel binds(RoomViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks RoomViewModel's key in a second map; the value true only records that the key is
     * present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RoomViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
