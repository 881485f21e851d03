/*
 * Declares the Room data access for AppEntity rows: inserting one entity, fetching one by id, and
 * listing every stored row.
 */
package com.android.devicecontrol.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppEntityDAO {
    @Insert
    void insert(AppEntity appEntity);

    @Query("SELECT * FROM AppEntity WHERE id= :id")
    AppEntity getById(String id);

    @Query("SELECT * FROM AppEntity")
    List<AppEntity> getAll();
}
