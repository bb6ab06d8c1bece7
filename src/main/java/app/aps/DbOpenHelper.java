/*
 * Opens the database file of one DbModel and has that model create its tables when the file is
 * first created.
 */
package app.aps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbOpenHelper extends SQLiteOpenHelper {
    public DbModel model;

    public DbOpenHelper(Context context, String name, DbModel model) {
        // A null factory gives the default cursors; the schema version is 1.
        super(context, name, null, 1);
        this.model = model;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.model.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
