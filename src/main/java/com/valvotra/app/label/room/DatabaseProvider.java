/*
 * Builds one process-wide Room database, label_print.db, in write-ahead logging mode when the
 * class first loads. Static getters hand out that instance and the two DAOs taken from it at the
 * same time.
 */
package com.valvotra.app.label.room;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import com.valvotra.app.label.App;

import org.jetbrains.annotations.NotNull;

public abstract class DatabaseProvider {

    /**
     * allowMainThreadQueries switches off Room's main-thread check, so callers may query from the
     * UI thread.
     */
    private static final AppDatabase database = Room.databaseBuilder(App.INSTANCE, AppDatabase.class, "label_print.db")
            .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
            .allowMainThreadQueries()
            .build();

    private static final PrintHisDao printHisDao = database.printHisDao();

    private static final CollectDao collectDao = database.collectDao();

    @NotNull
    public static CollectDao getCollectDao() {
        return collectDao;
    }

    @NotNull
    public static PrintHisDao getPrintHisDao() {
        return printHisDao;
    }

    @NotNull
    public static AppDatabase getDatabase() {
        return database;
    }
}
