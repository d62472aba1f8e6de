/*
 * Holds this app's C2D_MESSAGE permission name; MainActivity imports android.Manifest instead.
 */
package com.zenvolor.yesilkale;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zenvolor.yesilkale.permission.C2D_MESSAGE";
  }
}
