/*
 * Mutable record; path, title and extra start as empty strings, enabled as false, and name as
 * null.
 */
package app.alarm;

public class ConfigEntry {
    public String name;
    public boolean enabled = false;
    public String path = "", title = "", extra = "";
}
