/*
 * Holds dimenId as one literal int constant, not read from R.
 */
package com.garvenex.radio.res;

public final class DimenIds {
    public static final int dimenId = 0x7f06001f;
}
