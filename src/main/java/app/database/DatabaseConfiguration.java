/*
 * Holds the inputs that SessionFactory.createSession receives: a context, a name, a t_2 value and
 * a flag, each a final field set once in the constructor.
 */
package app.database;

import android.content.Context;

import androidx.fragment.app.t_2;

public final class DatabaseConfiguration {

    public final Context context;
    public final String name;
    public final t_2 manager;
    public final boolean enabled;

    public DatabaseConfiguration(Context context, String name, t_2 manager, boolean enabled) {
        this.context = context;
        this.name = name;
        this.manager = manager;
        this.enabled = enabled;
    }
}
