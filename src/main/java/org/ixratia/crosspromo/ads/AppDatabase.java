/*
 * Caches App metadata in SQLite, keyed by package name. The database name, the table, the column
 * names and the create statement are all built at runtime by decodeString from a fixed byte table.
 * load fills a passed App in place and marks it cached or not, contains only tests for a row, and
 * save writes a row with replace-on-conflict. A new schema version deletes the whole database file
 * rather than migrating it.
 */
package org.ixratia.crosspromo.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.crosspromote.model.App;

public class AppDatabase extends SQLiteOpenHelper implements AppCacheContract {
    /**
     * decodeString reads this table. The same argument triple always yields the same string, so
     * load and toValues must pass identical triples for each column; for example, the title uses
     * 172, encryptedData[14] and encryptedData[120] - 1 in both.
     */
    private static final byte[] encryptedData = new byte[] { 75, 105, 13, 76, -17, -2, 9, -13, 6, 5, 9, -9, -5, -4, 19, -7, -3, -16, 14, -17, 7, -9, -6, 9, -8, -1, -4, 7, -8, -5, 7, -13, -7, 4, -14, -1, 13, -22, 8, -19, 19, -3, -16, 14, -17, 7, -9, -6, 9, -8, -1, 13, -4, -10, 8, -8, 0, 4, -17, 11, -14, 6, -8, 0, 4, -21, 11, -16, -3, 0, 7, 4, -19, 9, -8, -1, 15, -21, 9, -7, 5, -17, -2, -5, 67, -56, 0, -17, 11, 2, -21, 13, 67, -86, 17, -3, -12, 5, 67, -67, -17, -2, 70, -74, 13, -4, -10, 8, -8, 0, 4, -17, 11, -14, 6, 67, -86, 13, -21, 2, 82, -82, -4, 7, -6, 10, -19, -9, 87, -77, 4, -22, 75, 10, -86, 9, -13, 6, 5, 67, -86, 13, -21, 2, 70, 10, -70, -3, -16, 14, -17, 7, -9, -6, 9, -8, -1, 76, -86, 13, -21, 2, 70, 10, -85, 9, -9, -5, -4, 19, -7, -3, -16, 14, -17, 7, -9, -6, 9, -8, -1, 76, -86, 13, -21, 2, 70, 10, -75, 4, -14, -1, 13, -22, 8, -19, 19, 67, -75, -7, -8, 13, -4, 0, -15, 68, 10, -84, 15, -21, 9, -7, 5, 69, -72, -8, -5, 12, -21, 70, 10, -67, -8, 0, 4, -21, 11, -16, -3, 0, 7, 4, -19, 9, -8, -1, 76, -75, -7, -8, 13, -4, 0, -15, 68, -70, -4, 7, -8, -5, 7, -13, -7, 87, -75, -7, -8, 13, -4, 0, -15, 80, -11 };
    /**
     * Several key arguments are computed from this value, so changing it changes the decoded
     * names.
     */
    private static int generatedSeed = 59;

    private Context context;

    public AppDatabase(Context context) {
        // The second argument is the database file name, and version 2 is the schema version whose
        // change triggers onUpgrade.
        super(context, decodeString(170, (byte) encryptedData[56], (byte) encryptedData[8]), null, 2);
        this.context = context;
    }

    @Override
    public App load(App app) throws Exception {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from app where package_name=?",
                new String[] { app.getPackageName() });

        // Only the first matching row is read. With no row, the App is left unchanged except that
        // it is marked not cached.
        if (cursor.moveToFirst()) {
            app.setTitle(cursor.getString(cursor.getColumnIndex(decodeString(172, (byte) encryptedData[14], (byte) (encryptedData[120] - 1)))));
            app.setDescription(cursor.getString(cursor.getColumnIndex(decodeString(166, (byte) -encryptedData[16], 46))));
            app.setShortDescription(cursor.getString(cursor.getColumnIndex(decodeString(160, (byte) (generatedSeed & 86), (byte) -encryptedData[129]))));
            app.setAgeRestriction(cursor.getInt(cursor.getColumnIndex(decodeString(162, (byte) encryptedData[56], (byte) (encryptedData[56] | 25)))));
            app.setQuality(cursor.getInt(cursor.getColumnIndex(decodeString(168, (byte) encryptedData[38], (byte) (generatedSeed - 5)))));
            app.setRating(cursor.getFloat(cursor.getColumnIndex(decodeString(171, (byte) encryptedData[94], (byte) encryptedData[59]))));
            app.setPriority(cursor.getInt(cursor.getColumnIndex(decodeString(169, (byte) encryptedData[76], (byte) (generatedSeed + 2)))));
            app.setCached(true);
        } else {
            app.setCached(false);
        }

        if (!cursor.isClosed()) cursor.close();
        return app;
    }

    public boolean contains(App app) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from app where package_name=?",
                new String[] { app.getPackageName() });

        boolean found = cursor.moveToFirst();
        if (!cursor.isClosed()) cursor.close();
        return found;
    }

    public void save(App app) throws Exception {
        SQLiteDatabase db = getWritableDatabase();
        // The first argument is the table name. When a row conflicts on a unique constraint of the
        // created table, it is replaced rather than rejected.
        db.insertWithOnConflict(decodeString(174, (byte) encryptedData[56], (byte) (encryptedData[56] | 83)),
                null, toValues(app), SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    private ContentValues toValues(App app) {
        ContentValues values = new ContentValues();

        // Alongside the seven fields that load reads back, the package name is written as the row
        // key.
        values.put(decodeString(165, (byte) encryptedData[76], 36),
                app.getPackageName());

        values.put(decodeString(172, (byte) encryptedData[14], (byte) (encryptedData[120] - 1)),
                app.getTitle());

        values.put(decodeString(166, (byte) -encryptedData[16], 46),
                app.getDescription());

        values.put(decodeString(160, (byte) (generatedSeed & 86), (byte) -encryptedData[129]),
                app.getShortDescription());

        values.put(decodeString(162, (byte) encryptedData[56], (byte) (encryptedData[56] | 25)),
                app.getAgeRestriction());

        values.put(decodeString(168, (byte) encryptedData[38], (byte) (generatedSeed - 5)),
                app.getQuality());

        values.put(decodeString(169, (byte) encryptedData[76], (byte) (generatedSeed + 2)),
                app.getPriority());

        values.put(decodeString(171, (byte) encryptedData[94], (byte) encryptedData[59]),
                app.getRating());

        return values;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The whole create statement is decoded and run as SQL, so its length comes from a byte in
        // the table.
        String createTable = decodeString((short) encryptedData[56], (byte) encryptedData[89], (byte) encryptedData[56]);
        database.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the same decoded name as the constructor.
        context.deleteDatabase(decodeString(170, (byte) encryptedData[56], (byte) encryptedData[8]));
    }

    /**
     * Produces 177 - lengthKey bytes; for example, lengthKey 170 gives 7 bytes. The first byte is
     * seedKey + 97. Each later byte i is the previous byte minus data[86 - offsetKey + i] minus 2.
     */
    private static String decodeString(int lengthKey, short seedKey, int offsetKey) {
        byte[] decoded = new byte[177 - lengthKey];
        int seed = seedKey + 59 + 38;
        byte[] data = encryptedData;
        int innerKey = 86 - offsetKey;
        int innerIndex = 0;
        int userLength = decoded.length - 1;

        if (data == null) seed = seed + -userLength - 2;

        while (true) {
            decoded[innerIndex] = (byte) seed;
            innerKey++;
            if (innerIndex == userLength) break;
            innerIndex++;
            seed = seed + -data[innerKey] - 2;
        }

        // The hibyte-0 String constructor turns each byte into a char from 0 to 255, and intern
        // returns the canonical instance.
        return new String(decoded, 0).intern();
    }
}
