// Stand-in for ShareSDK's platform (not served by any registry; share and third-party sign-in
// are not rebuilt): holds a PlatformDb and counts as authorized only while it holds a token.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Sign-in is not rebuilt, so nothing ever answers the listener. */
    public void setPlatformActionListener(PlatformActionListener listener) {
    }
}
