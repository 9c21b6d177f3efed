package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "profiles")
data class Profile(@PrimaryKey(autoGenerate = true) val id: Int = 0,
                   val vehicleId: String,
                   val userId: String,
                   val userIdType: Type = Type.NRIC_FIN) : Parcelable {
    /**
     * Type.valueOf throws if the stored name matches no constant, and both strings must be
     * non-null.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            Type.valueOf(parcel.readString()!!)) {
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeInt(id)
        out.writeString(vehicleId)
        out.writeString(userId)
        out.writeString(userIdType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Type{
        NRIC_FIN,
        PASSPORT
    }
    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            return Profile(parcel)
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Profile>() {
        override fun areItemsTheSame(oldItem: Profile, newItem: Profile): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Profile, newItem: Profile): Boolean {
            return oldItem == newItem
        }
    }
}
