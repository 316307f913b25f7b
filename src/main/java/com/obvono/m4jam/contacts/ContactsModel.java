/*
 * One row of the contacts list: either a contact with a name and number, or a header whose name is
 * its section label and whose number is null. Values are set only in constructors. Parcelable lets
 * lists of rows travel in an Intent.
 */
package com.obvono.m4jam.contacts;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsModel implements Parcelable {
    private final String name;
    private final String number;
    private boolean header;

    public static final Creator<ContactsModel> CREATOR = new Creator<ContactsModel>() {
        @Override
        public ContactsModel createFromParcel(Parcel in) {
            return new ContactsModel(in);
        }

        @Override
        public ContactsModel[] newArray(int size) {
            return new ContactsModel[size];
        }
    };

    public ContactsModel(final String name, final String number) {
        this.name = name;
        this.number = number;
        this.header = false;
    }

    /**
     * Header rows carry no number, so the adapter's number line is empty for them.
     */
    public ContactsModel(final String headerName) {
        this(headerName, null);
        this.header = true;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misreads the parcel.
     */
    protected ContactsModel(Parcel in) {
        name = in.readString();
        number = in.readString();
        header = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isHeader() {
        return header;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeByte((byte) (header ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
