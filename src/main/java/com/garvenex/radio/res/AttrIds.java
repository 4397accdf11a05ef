/*
 * Holds attrId as one literal int constant, not read from R.
 */
package com.garvenex.radio.res;

public final class AttrIds {
    public static final int attrId = 0x7f030000;
}
