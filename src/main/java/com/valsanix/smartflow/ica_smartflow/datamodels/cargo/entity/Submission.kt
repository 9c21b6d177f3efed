package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/*
 * Model class for a request submission
 */
@Entity(tableName = "submissions")
data class Submission(
        @PrimaryKey(autoGenerate = true) val requestId: Int = 0,
        val applicationId: Int? = null,
        val datetime: ZonedDateTime = ZonedDateTime.now(),
        val response: String? = null,
        val status: Status = Status.DRAFT,
        val vehicleId: String? = null,
        val userId: String? = null,
        val previousRequestId: Int? = null
) : Parcelable {
    @Ignore
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readSerializable() as ZonedDateTime,
            parcel.readString(),
            Status.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeInt(requestId)
        // Example: applicationId 42 writes 1 then 42, while null writes only 0, so the reader must
        // check the flag before reading.
        if(applicationId == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(applicationId)
        }
        out.writeSerializable(datetime)
        out.writeString(response)
        out.writeString(status.name)
        out.writeString(vehicleId)
        out.writeString(userId)
        if(previousRequestId == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(previousRequestId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Submission> {
        override fun createFromParcel(parcel: Parcel): Submission {
            return Submission(parcel)
        }

        override fun newArray(size: Int): Array<Submission?> {
            return arrayOfNulls(size)
        }
    }

    enum class Status{
        //user starts creating a new request from scratch
        DRAFT,
        //user successfully submitted a request
        SUBMITTED,
        //user updates an existing application
        AMENDED,
        //user cancels an application
        CANCELLED
    }

    val dateString: String
        get() {
            // The zone override converts the instant into the device's default zone before
            // formatting, so the shown day can differ from the stored zone's day; the month is an
            // abbreviated name in the default locale.
            val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy").withZone(ZoneId.systemDefault())

            return datetime.format(formatter)
        }

}
