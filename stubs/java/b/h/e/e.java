// Stand-in for the obfuscated NotificationCompat.Builder helper (b.h.e.e): caps a text's length.
package b.h.e;

public class e {
    private static final int MAX_LENGTH = 5 * 1024;

    /** limitCharSequenceLength */
    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_LENGTH) return text.subSequence(0, MAX_LENGTH);
        return text;
    }
}
