/*
 * An immutable value carried from ContactPickerActivity back to its caller as a Parcelable.
 * writeToParcel and CREATOR handle the fields in the same order: name, detail, phoneNumber.
 * toString gives the two-line text that the picker's list shows.
 */
package com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number picked in ContactPickerActivity: the contact's name, the number's type label
 * (detail) and the number as stored in the address book.
 */
public class ContactData implements Parcelable {

    public final String name;
    public final String detail;
    public final String phoneNumber;

    public ContactData(String name, String detail, String phoneNumber) {
        this.name = name;
        this.detail = detail;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(phoneNumber);
    }

    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads match the write order in
            // writeToParcel. Reordering either side would swap fields on the way back.
            return new ContactData(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };

    @Override
    public String toString() {
        // For example, the name "Name" with the detail "Mobile" gives "Name", a newline, then
        // "Mobile" followed by the number.
        return name + "\n" + detail + " " + phoneNumber;
    }
}
