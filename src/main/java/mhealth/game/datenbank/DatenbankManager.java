/*
 * Builds the SQLite database on first use by running the statements of an asset SQL file in
 * SQLiteOpenHelper's onCreate. createDataBase forces that creation, openDataBase keeps a writable
 * handle, and close releases that handle before the helper itself.
 */
package mhealth.game.datenbank;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Verwaltet die Datenbank: Highscore-Tabellen (Offline-Cache) und die Lebensmittel.
// Beim Anlegen wird das Schema mit den Daten aus assets/datenbank.sql eingespielt.
public class DatenbankManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "olympixx.db";
	private static final String DB_SQL = "datenbank.sql";

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DatenbankManager(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	// Legt die Datenbank an, falls sie noch nicht vorhanden ist
	public void createDataBase() throws IOException {
		try {
			// Opening the database makes SQLiteOpenHelper call onCreate if the database does not
			// exist yet; the returned handle is not kept.
			getReadableDatabase();
		} catch (SQLException e) {
			throw new IOException("Datenbank konnte nicht angelegt werden", e);
		}
	}

	public void openDataBase() throws SQLException {
		myDataBase = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DB_SQL), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				statement.append(line).append('\n');
				// Lines are collected until one whose trimmed text ends in a semicolon, so a
				// statement may span lines; text after the last semicolon is never run.
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			// The unchecked SQLException lets the failure leave onCreate, which cannot throw
			// IOException; createDataBase turns it back into an IOException.
			throw new SQLException("Kann " + DB_SQL + " nicht lesen", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
