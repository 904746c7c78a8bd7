package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment (not served by any registry here), written for
 * this project. AndPermission's served "support" build names it in an overload of AndPermission.with;
 * the app only calls the Activity and androidx Fragment forms, so the class is only needed to compile.
 */
public class Fragment {
}
