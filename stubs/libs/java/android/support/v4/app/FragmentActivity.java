package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity (not served by any registry here), written
 * for this project. AndPermission's served "support" build returns it from Fragment.getActivity() and
 * passes it on as a Context, so the JVM's verifier loads it when AndPermission is first used; the app
 * never creates one.
 */
public class FragmentActivity extends android.app.Activity {
}
