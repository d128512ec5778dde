/*
 * Declares one string constant naming the package's map-receive permission.
 */
package de.garnovik.ecosport_2;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "de.garnovik.ecosport_2.permission.MAPS_RECEIVE";
  }
}
