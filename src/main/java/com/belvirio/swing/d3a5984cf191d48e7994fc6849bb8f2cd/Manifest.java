/*
 * Holds the package-scoped custom permission names as string constants, each formed from the
 * application id plus a permission suffix.
 */
package com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.belvirio.swing.d3a5984cf191d48e7994fc6849bb8f2cd.permission.RECEIVE_ADM_MESSAGE";
  }
}
