/*
 * Room DAO for the profiles table. getAll emits again on every table change, and the Completable
 * writes run only when subscribed.
 */
package com.valsanix.smartflow.ica_smartflow.database.cargo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

@Dao
interface ProfileDao {
    @Query("SELECT * FROM profiles")
    fun getAll(): Flowable<List<Profile>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg profile: Profile) : Completable

    /**
     * Rows are matched by primary key, so profiles not yet stored are not written.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg profile: Profile) : Completable

    @Delete
    fun delete(vararg profile: Profile) : Completable
}
