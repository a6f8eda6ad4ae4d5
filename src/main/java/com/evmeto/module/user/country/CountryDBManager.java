/*
 * Reads a country and mobile prefix table shipped as a raw resource. Each query opens the database
 * file under the app's data directory, copying it out of the resource the first time, and closes
 * it when the query ends. getCountryLetters returns the sorted distinct letters, and that list can
 * be passed to getCountriesByLetters to get one group of countries per letter in the same order.
 * Query errors are printed and yield whatever was collected before them.
 */
package com.evmeto.module.user.country;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evmeto.module.user.R;
import com.evmeto.module.user.bean.CountryBean;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryDBManager {
    public static final String COUNTRY_COLUMN = "country";
    public static final String COUNTRY_LETTER_COLUMN = "country_letter";
    public static final String COUNTRY_PREFIX_TABLE = "country_mobile_prefix";
    public static final String DB_FILE_NAME = "country_new.db";
    public static final String MOBILE_PREFIX_COLUMN = "mobile_prefix";
    private final int BUFFER_SIZE = 400000;
    private Context context;

    public CountryDBManager(Context context) {
        this.context = context;
    }

    private String getDbDirectory(Context context) {
        // Environment.getDataDirectory() is normally "/data", so the result looks like
        // "/data/data/<package name>".
        return "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName();
    }

    public SQLiteDatabase getDatabase() {
        // The file name appended here is the same as DB_FILE_NAME.
        return openOrCopyDatabase(getDbDirectory(this.context) + "/country_new.db");
    }

    public List<String> getCountryLetters() {
        List<String> lettersList = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            // Distinct rows of the letter column only, sorted ascending, so each letter appears
            // once.
            Cursor cursor = database.query(true, COUNTRY_PREFIX_TABLE, new String[]{COUNTRY_LETTER_COLUMN}, null, null, null, null, "country_letter asc", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    lettersList.add(cursor.getString(cursor.getColumnIndex(COUNTRY_LETTER_COLUMN)));
                }
            }
        } catch (Exception e) {
            // Any failure, including a null database when opening fails, is printed and the
            // partial or empty list is returned.
            e.printStackTrace();
        } finally {
            // Closing in finally runs whether the query succeeded or not.
            if (database != null) {
                database.close();
            }
        }
        return lettersList;
    }

    public List<List<CountryBean>> getCountriesByLetters(List<String> letterList) {
        List<List<CountryBean>> countriesListsList = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = getDatabase();
            for (String letter : letterList) {
                // A letter with no rows still adds an empty group, so while no error occurs group
                // i matches letterList entry i.
                Cursor cursor = database.query(true, COUNTRY_PREFIX_TABLE, null, "country_letter = ?", new String[]{letter}, null, null, null, null);
                List<CountryBean> countriesList = new ArrayList();
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        CountryBean countryBean = new CountryBean();
                        countryBean.country = cursor.getString(cursor.getColumnIndex(COUNTRY_COLUMN));
                        countryBean.mobile_prefix = cursor.getString(cursor.getColumnIndex(MOBILE_PREFIX_COLUMN));
                        countriesList.add(countryBean);
                    }
                }
                countriesListsList.add(countriesList);
            }
        } catch (Exception e) {
            // A failure midway leaves the outer list shorter than letterList, holding only the
            // groups finished before it.
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return countriesListsList;
    }

    // Copies the bundled database out of the raw resources on first use, then opens it.
    private SQLiteDatabase openOrCopyDatabase(String filePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        SQLiteDatabase database;
        try {
            // The copy happens only when the final file is missing; an existing file is opened as
            // is, even if the resource differs.
            if (!new File(filePath).exists()) {
                is = this.context.getResources().openRawResource(R.raw.country_new);
                // Writing to a .tmp file and renaming afterwards means the final path appears only
                // after a complete copy, so an interrupted copy is redone on the next call.
                File tmp = new File(filePath + ".tmp");
                fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[400000];
                while (true) {
                    // read returns -1 at end of stream; the check also stops on a zero count.
                    int count = is.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
                fos.close();
                // A failed rename throws IOException, which the handler below turns into a null
                // return.
                if (!tmp.renameTo(new File(filePath))) {
                    throw new IOException("Could not rename " + tmp);
                }
            }
            database = SQLiteDatabase.openOrCreateDatabase(filePath, null);
        } catch (FileNotFoundException e) {
            MasterLog.infoWithTag("Database", "File not found");
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            // getDatabase then yields null; the query methods fail on it and fall into their own
            // catch blocks.
            return null;
        } catch (IOException e) {
            MasterLog.infoWithTag("Database", "IO exception");
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return null;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return null;
        } catch (Throwable throwable) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    throw throwable;
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw throwable;
        }
        // On the success path the streams are closed here; fos was already closed after the copy,
        // and close errors are only printed, with the opened database still returned.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
                return database;
            }
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        return database;
    }
}
