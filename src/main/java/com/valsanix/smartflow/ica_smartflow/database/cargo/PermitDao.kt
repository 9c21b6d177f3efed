/*
 * Room DAO for the permits table. Reads by request id return a Flowable that emits again whenever
 * the table changes.
 */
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
    @Query("SELECT * FROM permits WHERE requestId = :id")
    fun getAll(id :Int): Flowable<List<Permit>>

    /**
     * REPLACE overwrites any existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg permit : Permit) : Completable

    /**
     * Sets the error of the permits with the given permit number.
     */
    @Query("UPDATE permits SET error = :error WHERE id = :number")
    fun update(number: String, error: String?)

    @Delete
    fun delete(vararg permit: Permit) : Completable
}
