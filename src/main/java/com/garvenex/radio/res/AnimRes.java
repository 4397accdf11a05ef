/*
 * Collects the animation resource ids under the names the code uses, so screens refer to this
 * class instead of R.anim; each constant holds the same id as its R.anim field.
 */
package com.garvenex.radio.res;

import com.garvenex.radio.R;

/** Animations the code names, each pointing at the aapt-made R.anim id of the same name. */
public final class AnimRes {
    /**
     * Each name must match its resource file exactly, camelCase or snake_case as it stands;
     * renaming a file without changing its line here stops the build.
     */
    public static final int anim_slide_in_left = R.anim.anim_slide_in_left;
    public static final int anim_slide_in_right = R.anim.anim_slide_in_right;
    public static final int anim_slide_out_left = R.anim.anim_slide_out_left;
    public static final int anim_slide_out_right = R.anim.anim_slide_out_right;
    public static final int country_enter = R.anim.country_enter;
    public static final int country_exit = R.anim.country_exit;
    public static final int country_pop_enter = R.anim.country_pop_enter;
    public static final int country_pop_exit = R.anim.country_pop_exit;
    public static final int discRotateAnim = R.anim.discRotateAnim;
    public static final int enterAnim = R.anim.enterAnim;
    public static final int enterPlayer = R.anim.enterPlayer;
    public static final int exitAnim = R.anim.exitAnim;
    public static final int exitPlayer = R.anim.exitPlayer;
    public static final int genre_enter = R.anim.genre_enter;
    public static final int genre_exit = R.anim.genre_exit;
    public static final int genre_pop_enter = R.anim.genre_pop_enter;
    public static final int genre_pop_exit = R.anim.genre_pop_exit;
    public static final int inFromRight = R.anim.inFromRight;
    public static final int popEnterAnim = R.anim.popEnterAnim;
    public static final int popExitAnim = R.anim.popExitAnim;
    public static final int rotate = R.anim.rotate;
    public static final int stay = R.anim.stay;
}
