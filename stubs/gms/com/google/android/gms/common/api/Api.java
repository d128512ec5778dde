/*
 * Stand-in for Google Play services' Api (see README): names an API a GoogleApiClient is built
 * with. The stand-in client serves every API it is given.
 */
package com.google.android.gms.common.api;

public final class Api {
}
