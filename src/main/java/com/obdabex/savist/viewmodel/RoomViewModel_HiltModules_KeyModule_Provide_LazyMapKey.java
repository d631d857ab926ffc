package com.obdabex.savist.viewmodel;

public final class RoomViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RoomViewModel keepFieldType;

  /**
   * Must match the binds-module key string, or the two map entries get different keys.
   */
  public static String lazyClassKeyName = "com.obdabex.savist.viewmodel.RoomViewModel";
}
