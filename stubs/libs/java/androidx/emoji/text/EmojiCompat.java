/*
 * Small stand-in for androidx.emoji (EmojiCompat), written for this project because no registry
 * serves the library. It hands text on unchanged: the platform's own emoji font renders it.
 */
package androidx.emoji.text;

/**
 * Process-wide emoji helper. init(Config) must run once (App.onCreate does it) before get().
 */
public class EmojiCompat {

    private static volatile EmojiCompat sInstance = null;

    private final Config mConfig;

    private EmojiCompat(Config config) {
        this.mConfig = config;
    }

    /**
     * Installs the instance returned by get(). A second call keeps the first instance.
     */
    public static EmojiCompat init(Config config) {
        if (config == null) {
            throw new NullPointerException("config cannot be null");
        }
        synchronized (EmojiCompat.class) {
            if (sInstance == null) {
                sInstance = new EmojiCompat(config);
            }
            return sInstance;
        }
    }

    /**
     * @throws IllegalStateException when init(Config) has not been called yet
     */
    public static EmojiCompat get() {
        EmojiCompat instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat.init(Config) has not been called");
        }
        return instance;
    }

    /**
     * Hands the text back as it is (null stays null); emoji are drawn by the system font.
     */
    public CharSequence process(CharSequence charSequence) {
        // Unlike androidx EmojiCompat, this returns the input at once. androidx throws
        // IllegalStateException before its metadata has loaded and adds EmojiSpans to the text.
        return charSequence;
    }

    /**
     * Settings given to init(Config).
     */
    public abstract static class Config {

        private boolean mReplaceAll = false;

        protected Config() {
        }

        /**
         * Whether every emoji should be replaced, not only those the system font lacks. Kept for
         * the caller; with pass-through processing both settings give the same text.
         */
        public Config setReplaceAll(boolean replaceAll) {
            this.mReplaceAll = replaceAll;
            return this;
        }
    }
}
