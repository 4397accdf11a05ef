/*
 * Empty generic cache type; ExpiringCache implements it and supplies get and put.
 */
package com.garvenex.radio.cache;

public interface Cache<K, V> {
}
