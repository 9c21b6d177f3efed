/*
 * Room entity and Parcelable for a permit tied to a submission request, keyed by requestId plus
 * permit id, with an optional error text. Writing and reading a parcel must follow the same field
 * order. The DiffCallback compares items by that same composite key, so list updates line up with
 * stored rows. isValid is a standalone format check on permit number strings.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.Ignore

@Entity(tableName = "permits", primaryKeys = ["requestId", "id"])
data class Permit(
        val requestId: Int,
        val id: String,
        val error: String? = null) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; id must be non-null or the !! throws.
     */
    @Ignore
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()) {
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeInt(requestId)
        out.writeString(id)
        out.writeString(error)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Permit> = object : Parcelable.Creator<Permit> {
            override fun createFromParcel(parcel: Parcel): Permit {
                return Permit(parcel)
            }

            override fun newArray(size: Int): Array<Permit?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A permit number is exactly 11 letters or digits.
         */
        fun isValid(permitNumber:String):Boolean{
            // Example: AB123456789 (11 characters) matches; ten characters, or any space or
            // hyphen, fails.
            val isAlphaNumeric = Regex("^[a-zA-Z0-9]{11}$")
            return isAlphaNumeric.matches(permitNumber) && permitNumber.isNotBlank()
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Permit>() {
        override fun areItemsTheSame(oldItem: Permit, newItem: Permit): Boolean {
            return oldItem.id == newItem.id && oldItem.requestId == newItem.requestId
        }

        override fun areContentsTheSame(oldItem: Permit, newItem: Permit): Boolean {
            return oldItem == newItem
        }
    }
}
