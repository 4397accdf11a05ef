package d.f.a;

import lib.util.log.Logger;

/**
 * The short name the screens and the user data call the project's log helper by.
 */
public class a_2 {

    public static void c(String tag, String where, Exception e) {
        Logger.error(tag, where, e);
    }

    public static void a(String tag, String message) {
        Logger.debug(tag, message);
    }
}
