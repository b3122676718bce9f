/*
 * Declares an empty marker interface with no methods.
 */
package com.obsalia.infra.network;

public interface WebClientContainer {}
