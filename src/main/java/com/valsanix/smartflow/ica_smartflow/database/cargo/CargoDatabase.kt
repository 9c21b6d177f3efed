/*
 * Room database holding the Profile, Permit and Submission tables, storing ZonedDateTime fields
 * through Converters. Callers get one shared instance from getInstance and reach each table
 * through its DAO; Room generates the implementing class and DAO bodies.
 */
package com.valsanix.smartflow.ica_smartflow.database.cargo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission

/**
 * Stores cargo data stored locally on the device.
 */
@Database(
    entities = [
        Profile::class,
        Permit::class,
        Submission::class
    ],
    version = 1,
    exportSchema = false
)

@TypeConverters(Converters::class)
abstract class CargoDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao
    abstract fun permitDao(): PermitDao
    abstract fun submissionDao(): SubmissionDao

    companion object {

        // For Singleton instantation
        @Volatile private var instance: CargoDatabase? = null

        fun getInstance(context: Context): CargoDatabase {
            // The outer check skips locking once the instance exists. The inner check under the
            // lock stops two threads that both saw null from each building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * Every call opens the same "cargo.db" file, so only the cached instance should be used.
         */
        private fun buildDatabase(context: Context) : CargoDatabase {
            return Room.databaseBuilder(
                context,
                CargoDatabase::class.java,
                "cargo.db"
            )
            .build()
        }
    }
}
