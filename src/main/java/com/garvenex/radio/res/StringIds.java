/*
 * Three literal int ids, consecutive from 0x7f0d0000 to 0x7f0d0002, not read from R.
 */
package com.garvenex.radio.res;

public final class StringIds {
    public static final int resIdFirst = 0x7f0d0000;
    public static final int resIdSecond = 0x7f0d0001;
    public static final int resIdThird = 0x7f0d0002;
}
