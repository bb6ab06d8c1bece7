package app.aps;

import android.database.sqlite.SQLiteDatabase;

/**
 * One database of DbHelper: its file name and the tables it creates. A subclass needs a no-arg
 * constructor (DbHelper.getSharedInstance makes it).
 */
public abstract class DbModel {
    public abstract String getDatabaseName();

    public abstract void createTables(SQLiteDatabase db);
}
