package com.valsanix.smartflow.ica_smartflow.database.cargo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
interface PermitDao {
    @Query("SELECT * FROM permits WHERE profile_id = :id")
    fun getAll(id :Int): Flowable<List<Permit>>

    /**
     * REPLACE deletes the existing row with the same key and inserts the new one, so an insert
     * also acts as an overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg permit : Permit) : Completable

    /**
     * Updates permit permit_path for a given permit_number.
     */
    @Query("UPDATE permits SET permit_path = :path WHERE permit_number = :number")
    fun update(number: String, path: String?)

    @Delete
    fun delete(vararg permit: Permit) : Completable
}
