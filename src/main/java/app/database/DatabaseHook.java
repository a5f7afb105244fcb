/*
 * Declares a path getter and registration of an o1.d_2 callback.
 */
package app.database;

public interface DatabaseHook {
    String getPath();

    void registerListener(o1.d_2 callback);
}
