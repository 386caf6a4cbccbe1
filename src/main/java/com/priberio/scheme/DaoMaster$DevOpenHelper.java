package com.priberio.scheme;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * WARNING: Drops all tables on upgrade!
 */
public class DaoMaster$DevOpenHelper  extends DaoMaster$OpenHelper {

    public DaoMaster$DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row, and onCreate then rebuilds empty tables
        // for the current schema.
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
