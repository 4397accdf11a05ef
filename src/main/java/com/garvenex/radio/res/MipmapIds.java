/*
 * Gives the launcher icon's resource id as a literal number instead of an R reference.
 */
package com.garvenex.radio.res;

/**
 * This is a compile-time constant that callers inline, so changing it takes effect only once they
 * are recompiled.
 */
public final class MipmapIds {
    public static final int launcherIcon = 0x7f0e0000;
}
