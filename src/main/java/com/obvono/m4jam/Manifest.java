/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.obvono.m4jam;

/**
 * Expose AndroidManifest.xml attribute.
 */
public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "app.engage.ipeople.permission.C2D_MESSAGE";
  }
}
