/*
 * Room DAO for the submissions table. It offers a live list, a one-shot lookup by requestId, a
 * blocking lookup by applicationId, and an insert that emits the new row id.
 */
package com.valsanix.smartflow.ica_smartflow.database.cargo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

@Dao
interface SubmissionDao {

    @Query("SELECT * FROM submissions")
    fun getAll(): Flowable<List<Submission>>

    /**
     * The Single emits an error, not a value, when no submission has this requestId.
     */
    @Query("SELECT * FROM submissions WHERE requestId = :id")
    fun get(id: Int): Single<Submission>

    // Blocking for quick synchronous searches
    @Query("SELECT * FROM submissions WHERE applicationId = :id")
    fun searchSubmission(id: Int): Submission?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(submission: Submission): Single<Long>

    /**
     * Matches by primary key and changes nothing when no row matches.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(submission: Submission): Completable

    @Delete
    fun delete(vararg submissions: Submission) : Completable
}
