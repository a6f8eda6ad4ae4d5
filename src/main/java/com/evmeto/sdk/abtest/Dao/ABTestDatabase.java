/*
 * Room database over the single ABTestBean entity at schema version 1, exposed as one lazily built
 * process-wide instance. getInstance locks only while the instance is still unset and builds it
 * from the application context, so the passed activity or service is not kept.
 */
package com.evmeto.sdk.abtest.Dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.evmeto.sdk.abtest.ABTestBean;
import com.evmeto.sdk.abtest.ABTestContants;

@Database(entities = {ABTestBean.class}, version = 1, exportSchema = false)
public abstract class ABTestDatabase extends RoomDatabase {

    public abstract ABTestDao getAbTestDao();

    private static ABTestDatabase instance;

    public static ABTestDatabase getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ABTestDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ctx.getApplicationContext(), ABTestDatabase.class, ABTestContants.DB_FILE_NAME)
                            .build();
                }
            }
        }
        return instance;
    }

    public void closeInstance() {
        this.instance.close();
    }
}
