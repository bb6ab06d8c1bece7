package app.aps;

public final class NameUtil {
    /**
     * A usable preferences file name: each character outside letters, digits, '.', '_' and '-'
     * becomes '_'.
     */
    public static String normalize(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
