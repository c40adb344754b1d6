package birthday.text;

public class EllipsisUtils {

    /** The text cut to max characters with "..." when it is longer. */
    public static String ellipsize(String text, int max) {
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }
}
