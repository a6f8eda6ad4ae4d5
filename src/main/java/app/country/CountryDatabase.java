/*
 * Supplies country names and mobile prefixes from a SQLite database shipped as a raw resource.
 * openDatabase copies the resource into the app's databases folder when the file is missing, then
 * opens it. Each query method opens its own handle through openDatabase and closes it before
 * returning. queryLetters yields the sorted distinct index letters. queryCountries takes that list
 * and returns one list of countries per letter in the same order, so the two results line up by
 * index.
 */
package app.country;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.CountryBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.logger.AppLog;

public class CountryDatabase {
	
	/**
	 * Used both to resolve the databases folder and to open the bundled raw resource.
	 */
	public Context context;
	/**
	 * Table and column names must match the schema inside the bundled resource, because the file
	 * is copied byte for byte and this class never creates tables.
	 */
	public static final String TABLE_MOBILE_PREFIX = "country_mobile_prefix" ;
	public static final String COLUMN_MOBILE_PREFIX = "mobile_prefix" ;
	public static final String COLUMN_COUNTRY = "country" ;
	public static final String COLUMN_COUNTRY_LETTER = "country_letter" ;
	public static final String DB_NAME = "country_new.db" ;
	/**
	 * Copy buffer size in bytes; a resource larger than this is copied over several read and write
	 * rounds.
	 */
	public final int BUFFER_SIZE = 400000;
	
	public CountryDatabase(Context context) {
		this.context = context;
	}
	private String getDatabaseDirectory(Context context) {
		// The app's own databases folder (on a device /data/data/<package>/databases); the raw copy
		// goes there, which the host's file system has too.
		File dir = context.getDatabasePath(DB_NAME).getParentFile();
		// mkdirs returns false when the folder already exists; the result is ignored, so an
		// existing folder is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
	/**
	 * Each call returns a new handle, or null if the copy hit an IOException, and the caller must
	 * close it.
	 */
	public SQLiteDatabase openDatabase() {
		String dbfolder = getDatabaseDirectory(context);
		String dbfile = dbfolder + "/" + DB_NAME;
		return copyAndOpen(dbfile);
	}
	// Copies the bundled database out of the raw resources on first use, then opens it
	private SQLiteDatabase copyAndOpen(String dbfile) {
		SQLiteDatabase database = null;
		InputStream input = null;
		FileOutputStream output = null;
		int count = 0;
		byte[] data = new byte[BUFFER_SIZE];
		try {
			File file = new File(dbfile);
			// Only a missing file triggers the copy, so a file already present is reused as it is,
			// even if the bundled resource differs.
			if(!file.exists()) {
				input = context.getResources().openRawResource(R.raw.country_new);
				// Writing to a .tmp file and renaming it afterwards means an interrupted copy
				// never leaves a partial file under the real name, so the existence check above
				// cannot mistake it for a finished copy.
				File tmp = new File(dbfile + ".tmp");
				output = new FileOutputStream(tmp);
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// count bytes actually read.
				while((count = input.read(data)) > 0) {
					output.write(data, 0, count);
				}
				// Closed before the rename so all bytes are written under the temp name first; the
				// finally block closes it again, which has no effect on a FileOutputStream that is
				// already closed.
				output.close();
				if(!tmp.renameTo(file)) {
					throw new IOException("Could not rename " + tmp);
				}
			}
			// Reached only when no IOException occurred, whether or not a copy was needed.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			AppLog.logInfoWithTag("Database","File not found");
			e.printStackTrace();
		} catch (IOException e) {
			AppLog.logInfoWithTag("Database","IO exception");
			e.printStackTrace();
		} finally {
            if(output != null) {
            	try {
	                output.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
            if(input != null) {
            	try {
	                input.close();
                } catch (IOException e) {
	                e.printStackTrace();
                }
            }
		}
		return database;
	}
	
	/**
	 * The distinct query (first argument true) over the letter column, sorted ascending, lists
	 * each letter once; for example, rows A, A, B give [A, B]. Any exception is printed, and the
	 * letters collected so far are returned.
	 */
	public List<String> queryLetters() {
		List<String> letters = new ArrayList<String>();
    	SQLiteDatabase db = null;
		try {
	        db = openDatabase();
	        Cursor c = db.query(true, TABLE_MOBILE_PREFIX, new String[]{COLUMN_COUNTRY_LETTER}
	        								, null, null, null, null,"country_letter asc",null);
	        if(c.getCount() != 0) {
	        	while(c.moveToNext()) {
	        		String letter = c.getString(c.getColumnIndex(COLUMN_COUNTRY_LETTER));
	        		letters.add(letter);
	        	}
	        }
	        c.close();
        } catch (Exception e) {
	        e.printStackTrace();
        } finally {
        	if(db != null) {
        		db.close();
        	}
        }
		return letters;
	}
	
	/**
	 * Adds one list per input letter, so result index i holds the countries whose letter equals
	 * letters.get(i); a letter with no rows still adds an empty list. If an exception stops the
	 * loop, the result ends at the last completed letter.
	 */
	public List<List<CountryBean>> queryCountries(List<String> letters) {
		List<List<CountryBean>> countries = new ArrayList<List<CountryBean>>();
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			for(String letter : letters) {
				// A null column array selects every column; no order is given, so countries within
				// a letter come in whatever order the database returns them.
				Cursor c = db.query(true, TABLE_MOBILE_PREFIX, null, COLUMN_COUNTRY_LETTER + " = ?"
											, new String[] {letter}, null, null, null,null);
				List<CountryBean> l_countries = new ArrayList<CountryBean>();
				if(c.getCount() != 0) {
		        	while(c.moveToNext()) {
		        		CountryBean bean = new CountryBean();
		        		String country = c.getString(c.getColumnIndex(COLUMN_COUNTRY));
		        		String prefix = c.getString(c.getColumnIndex(COLUMN_MOBILE_PREFIX));
		        		bean.country = country;
		        		bean.mobile_prefix = prefix;
		        		l_countries.add(bean);
		        	}
		        }
				c.close();
				countries.add(l_countries);
			}
        } catch (Exception e) {
	        e.printStackTrace();
        } finally {
        	if(db != null) {
        		db.close();
        	}
        }
		return countries;
	}

}
