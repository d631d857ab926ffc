package com.obdabex.savist.viewmodel;

public final class RoomViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RoomViewModel keepFieldType;

  /**
   * Key held as a name string; it must match RoomViewModel's fully qualified name.
   */
  public static String lazyClassKeyName = "com.obdabex.savist.viewmodel.RoomViewModel";
}
