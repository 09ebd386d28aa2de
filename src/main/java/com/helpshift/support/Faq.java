/*
 * Holds one FAQ article. It can be built from individual fields, from a synced FaqData record plus
 * a section publish id, or from an Android Parcel. The Parcel constructor must read fields in the
 * same order that writeToParcel writes them, so the two change together. Search code builds up
 * matched terms on an instance through addMatchedTerms and resets them with clearMatchedTerms.
 * That makes matchedTerms mutable state shared by everyone holding the same object. The public
 * content fields are final.
 */
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sdk.core.faq.FaqData;
import app.bridge.StringDecoder;

public final class Faq implements Parcelable {
    public final int position;
    public final String summary;
    private List<String> tags;
    public ArrayList<String> matchedTerms;
    public final String language;
    private String locale;
    public final String body;
    private String id;
    public final String title;
    public final String sectionPublishId;
    private List<String> keywords;
    public final Boolean published;

    /**
     * Stores the given fields as they are. locale gets a fixed decoded value rather than a
     * parameter, and matchedTerms stays null until a search adds terms.
     */
    public Faq(long rowId, String id, String body, String language, String sectionPublishId, String title, String summary, int position, Boolean published, List<String> tags, List<String> keywords) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.language = language;
        this.locale = StringDecoder.decode(5019);
        this.sectionPublishId = sectionPublishId;
        this.summary = summary;
        this.position = position;
        this.published = published;
        this.tags = tags;
        this.keywords = keywords;
    }

    /**
     * Reads seven strings, the int position, one byte for published and then three string lists,
     * in exactly the order writeToParcel writes them.
     */
    public Faq(final Parcel parcel) {
        super();
        this.id = parcel.readString();
        this.title = parcel.readString();
        this.body = parcel.readString();
        this.language = parcel.readString();
        this.locale = parcel.readString();
        this.sectionPublishId = parcel.readString();
        this.summary = parcel.readString();
        this.position = parcel.readInt();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        this.published = (parcel.readByte() != 0);
        // The fields are still null at this point, so each check creates an empty list.
        // readStringList fills a list that already exists rather than returning a new one.
        if (this.matchedTerms == null) {
            this.matchedTerms = new ArrayList<String>();
        }
        if (this.tags == null) {
            this.tags = new ArrayList<String>();
        }
        if (this.keywords == null) {
            this.keywords = new ArrayList<String>();
        }
        parcel.readStringList(this.matchedTerms);
        parcel.readStringList(this.tags);
        parcel.readStringList(this.keywords);
    }

    /**
     * FaqData's section id is not copied. The caller passes an already resolved publish id instead
     * (FaqManager gets it from getSectionPublishId). locale and matchedTerms are left null.
     */
    public Faq(final FaqData faqData, final String sectionPublishId) {
        super();
        this.id = faqData.id;
        this.body = faqData.body;
        this.language = faqData.language;
        this.sectionPublishId = sectionPublishId;
        this.title = faqData.title;
        this.summary = faqData.summary;
        this.position = faqData.position;
        this.published = faqData.published;
        this.tags = faqData.tags;
        this.keywords = faqData.keywords;
    }

    /**
     * Unions both lists through a HashSet, so duplicates collapse and the original order is lost.
     * Either argument may be null. For example, [a, b] and [b, c] give the three terms a, b and c
     * in set order.
     */
    private static ArrayList<String> mergeTerms(final ArrayList<String> arrayList, final ArrayList<String> other) {
        final HashSet<String> set = new HashSet<String>();
        if (arrayList != null) {
            set.addAll(arrayList);
        }
        if (other != null) {
            set.addAll(other);
        }
        return new ArrayList<String>(set);
    }

    public void addMatchedTerms(final ArrayList<String> matchedTerms) {
        this.matchedTerms = mergeTerms(this.matchedTerms, matchedTerms);
    }

    public void clearMatchedTerms() {
        // Sets the list to null rather than emptying it, so the next addMatchedTerms starts from
        // only the new terms.
        this.matchedTerms = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        final Faq faq = (Faq)o;
        // Compares every content field but ignores locale and matchedTerms, so terms attached by a
        // search do not affect equality or de-duplication in result sets.
        return faq != null && this.id.equals(faq.id) && this.title.equals(faq.title) && this.summary.equals(faq.summary) && this.body.equals(faq.body) && this.language.equals(faq.language) && this.sectionPublishId.equals(faq.sectionPublishId) && this.published == faq.published && this.position == faq.position && this.tags.equals(faq.tags) && this.keywords.equals(faq.keywords);
    }

    @Override
    public int hashCode() {
        // Hashes on id alone, which stays consistent with equals because FAQs that are equal share
        // the same id.
        return this.id != null ? this.id.hashCode() : 0;
    }

    /**
     * Returns a new empty list when keywords are unset. Otherwise it returns the stored list
     * itself, so changes made to it reach this FAQ.
     */
    public List<String> getKeywords() {
        if (this.keywords == null) {
            return new ArrayList<String>();
        }
        return this.keywords;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Same contract as getKeywords: an empty new list when unset, otherwise the stored list
     * itself.
     */
    public List<String> getTags() {
        if (this.tags == null) {
            return new ArrayList<String>();
        }
        return this.tags;
    }

    @Override
    public String toString() {
        // Returns only the title, so any text built from toString shows just the title.
        return this.title;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.body);
        parcel.writeString(this.language);
        parcel.writeString(this.locale);
        parcel.writeString(this.sectionPublishId);
        parcel.writeString(this.summary);
        parcel.writeInt(this.position);
        parcel.writeByte((byte)(this.published ? 1 : 0));
        parcel.writeStringList(this.matchedTerms);
        parcel.writeStringList(this.tags);
        parcel.writeStringList(this.keywords);
    }

    /**
     * Android uses this to rebuild Faq objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Faq> CREATOR = new Parcelable.Creator<Faq>() {
        @Override
        public Faq createFromParcel(final Parcel parcel) {
            return new Faq(parcel);
        }

        @Override
        public Faq[] newArray(final int n) {
            return new Faq[n];
        }
    };
}
