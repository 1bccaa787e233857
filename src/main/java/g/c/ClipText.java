package g.c;

/**
 * The texts shared between the clipboard service, the clip screen and the translator.
 */
public class ClipText {

    /** The last copied text that was translated, cut to 70 characters plus "...". */
    public static String originalText;

    /** The translation of originalText. */
    public static String resultText;

    /** Text the app put on the clipboard itself, so the service skips translating it once. */
    public static String copiedText;
}
