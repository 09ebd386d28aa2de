/*
 * Holds one FAQ section's ids and title and carries them through Android parcels. The parcel
 * constructor and writeToParcel handle the three strings in one fixed order. CREATOR is how the
 * platform rebuilds a Section, or an array of them, from a parcel.
 */
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One FAQ section: its server id, its publish id (the id the FAQs and screens refer to) and its
 * title.
 */
public final class Section implements Parcelable {
    private final String sectionId;
    private final String publishId;
    private final String title;

    public Section(String sectionId, String publishId, String title) {
        this.sectionId = sectionId;
        this.publishId = publishId;
        this.title = title;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them. Changing one order without
     * the other silently swaps ids and title.
     */
    private Section(Parcel parcel) {
        this.sectionId = parcel.readString();
        this.publishId = parcel.readString();
        this.title = parcel.readString();
    }

    public String getPublishId() {
        return this.publishId;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return this.title;
    }

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so there are no content flags to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.sectionId);
        parcel.writeString(this.publishId);
        parcel.writeString(this.title);
    }

    /**
     * Parcelable requires this static field; without it a parceled Section cannot be read back.
     */
    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel parcel) {
            return new Section(parcel);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
