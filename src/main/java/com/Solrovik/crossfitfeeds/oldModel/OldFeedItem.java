/*
 * Holds one feed entry and cleans its data as it is built. The constructor strips markup from the
 * description and filters the image address by prefix. It also falls back to the cleaned
 * description when content is null. Finally it derives a compound calendar id from the publish
 * date, or from the current time if there is none. Every other member is a plain getter or setter,
 * and the note fields stay null until they are set.
 */
package com.Solrovik.crossfitfeeds.oldModel;

import java.util.Calendar;
import java.util.Date;

public class OldFeedItem {

    /**
     * Stays at -1 until setUid assigns a value.
     */
    private long uid=-1;
    private String mTitle;
    private Date mPubDate;
    private String mDescription;
    private String mContent;
    private String mImageUrl;
    private String mVideoUrl;
    private boolean mIsWod;
    private boolean mIsFavorite;
    private boolean mIsBenchmark;
    private boolean mIsInCalendar;
    /**
     * The id is built from four year digits, a two-digit zero-based month and a two-digit day; it
     * is also reachable through getCompoundId.
     */
    private String mCompoundId;
    private int mBenchmarkId;
    /**
     * Gets the same value as mCompoundId at construction and keeps it when setmCompoundId later
     * changes the current id.
     */
    private String mOriginalCompoundId;
    private long mBoxId;
    // NOTES
    private String mNotesReps;
    private String mNotesWeight;
    private String mNotesTime;
    private String mNotesRounds;
    private String mNotesFree;

    private boolean isDaily = false;
    private int wodType;
    private boolean rx;

    /**
     * Description and imageUrl must be non-null, because methods are called on both before any
     * check.
     */
    public OldFeedItem(String title, Date pubDate, String description, String content, String imageUrl, String videoUrl,
                    boolean isWod, boolean isFavorite, boolean isBenchmark, int benchmarkId, boolean isInCalendar,
                    long boxId, int wodType, boolean rx){

        this.mTitle = title;
        this.mPubDate = pubDate;
        this.mDescription = description;
        this.mBoxId = boxId;
        // The lazy match stops at the first '>', so "a<b>c" becomes "a c".
        this.mDescription = this.mDescription.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
        // The Java literal ends in an escaped newline, so this removes an unclosed '<' through the
        // end of its line. Because '.' never matches a line break, the match cannot run past that
        // line.
        this.mDescription = this.mDescription.replaceAll("<(.*?)\\\n", " ");
        // Only the first match is replaced, and it cannot span lines: "x> y" becomes "  y", with
        // two spaces.
        this.mDescription = this.mDescription.replaceFirst("(.*?)\\>", " ");//Removes everything up to the first remaining closing bracket
        this.mDescription = this.mDescription.replaceAll("&nbsp;"," ");
        // "&amp;" becomes a space, not '&'.
        this.mDescription = this.mDescription.replaceAll("&amp;"," ");
        this.isDaily=false;

        this.mContent = content;
        // Addresses longer than one character are kept only when they start with "http" or "RAW",
        // so "ftp…" becomes "". Values of length 0 or 1 pass through unchanged.
        if(imageUrl.length() > 1) {
            if(imageUrl.startsWith("http")) {
                this.mImageUrl = imageUrl;
            } else if(imageUrl.startsWith("RAW")) {
                this.mImageUrl = imageUrl;
            } else {
                this.mImageUrl = "";
            }
        } else {
           this.mImageUrl = imageUrl;

        }
        // Encodes only spaces, so "a b.jpg" becomes "a%20b.jpg"; no other characters are escaped.
        this.mImageUrl = this.mImageUrl.replace(" ", "%20");
        this.mVideoUrl = videoUrl;
        this.mIsWod = isWod;
        this.mIsFavorite = isFavorite;
        this.mIsBenchmark = isBenchmark;
        this.mIsInCalendar = isInCalendar;
        this.mBenchmarkId = benchmarkId;
        this.rx = rx;
        this.wodType = wodType;
        // The fallback uses the already-cleaned description, because cleaning runs before this
        // check.
        if(this.mContent==null) {
            this.mContent=this.mDescription;
        }
        //CompoundCalendarId
        if(pubDate!=null) {
            // The calendar uses the default time zone, so the day and month depend on the device
            // setting.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(pubDate);
            StringBuilder compound = new StringBuilder();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so March gives index 2 and the text "02". January
            // gives "00".
            int month = calendar.get(Calendar.MONTH);
            String dayText = "";
            String monthText = "";
            // Pads single digits, so day 5 becomes "05" and day 12 stays "12".
            if(String.valueOf(day).length()==1) {
                dayText = "0"+String.valueOf(day);
            } else {
                dayText = String.valueOf(day);
            }
            if(String.valueOf(month).length()==1) {
                monthText = "0"+String.valueOf(month);
            } else {
                monthText = String.valueOf(month);
            }
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            // Only a year written with exactly two digits gets "20" in front; four-digit years are
            // left as they are.
            if(year.length()==2) {
                year = "20"+year;
            }
            compound.append(year).append(monthText).append(dayText);
            this.mCompoundId = compound.toString();
            mOriginalCompoundId = this.mCompoundId;
        } else {
            // With no publish date, the id is taken from the current moment. mPubDate itself stays
            // null.
            Calendar calendar = Calendar.getInstance();
            StringBuilder compound = new StringBuilder();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            String dayText = "";
            String monthText = "";
            if(String.valueOf(day).length()==1) {
                dayText = "0"+String.valueOf(day);
            } else {
                dayText = String.valueOf(day);
            }
            if(String.valueOf(month).length()==1) {
                monthText = "0"+String.valueOf(month);
            } else {
                monthText = String.valueOf(month);
            }
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            if(year.length()==2) {
                year = "20"+year;
            }
            compound.append(year).append(monthText).append(dayText);
            this.mCompoundId = compound.toString();
            mOriginalCompoundId = this.mCompoundId;
        }
    }

    /*
    * GETTERS AND SETTERS
    * */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Date getmPubDate() {
        return mPubDate;
    }

    public void setmPubDate(Date mPubDate) {
        this.mPubDate = mPubDate;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public boolean ismIsWod() {
        return mIsWod;
    }

    public void setmIsWod(boolean mIsWod) {
        this.mIsWod = mIsWod;
    }

    public boolean ismIsInCalendar() {
        return mIsInCalendar;
    }

    public void setmIsInCalendar(boolean mIsInCalendar) {
        this.mIsInCalendar = mIsInCalendar;
    }

    public String getmCompoundId() {
        return mCompoundId;
    }

    public void setmCompoundId(String mCompoundId) {
        this.mCompoundId = mCompoundId;
    }

    public String getmNotesReps() {
        return mNotesReps;
    }
    public void setmNotesReps(String mNotesReps) {
        this.mNotesReps = mNotesReps;
    }

    public String getmNotesTime() {
        return mNotesTime;
    }

    public void setmNotesTime(String mNotesTime) {
        this.mNotesTime = mNotesTime;
    }

    public String getmNotesFree() {
        return mNotesFree;
    }

    public void setmNotesFree(String mNotesFree) {
        this.mNotesFree = mNotesFree;
    }

    /**
     * Returns the same field as getmCompoundId.
     */
    public String getCompoundId() {
        return mCompoundId;
    }


    public boolean ismIsFavorite() {
        return mIsFavorite;
    }

    public void setmIsFavorite(boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public boolean ismIsBenchmark() {
        return mIsBenchmark;
    }

    public void setmIsBenchmark(boolean mIsBenchmark) {
        this.mIsBenchmark = mIsBenchmark;
    }

    public int getmBenchmarkId() {
        return mBenchmarkId;
    }

    public void setmBenchmarkId(int mBenchmarkId) {
        this.mBenchmarkId = mBenchmarkId;
    }

    public String getmOriginalCompoundId() {
        return mOriginalCompoundId;
    }

    public void setmOriginalCompoundId(String mOriginalCompoundId) {
        this.mOriginalCompoundId = mOriginalCompoundId;
    }

    public long getmBoxId() {
        return mBoxId;
    }

    public void setmBoxId(long mBoxId) {
        this.mBoxId = mBoxId;
    }

    public String getmNotesRounds() {
        return mNotesRounds;
    }

    public void setmNotesRounds(String mNotesRounds) {
        this.mNotesRounds = mNotesRounds;
    }

    public boolean isDaily() {
        return isDaily;
    }

    public void setDaily(boolean daily) {
        isDaily = daily;
    }

    public int getWodType() {
        return wodType;
    }

    public void setWodType(int wodType) {
        this.wodType = wodType;
    }

    public boolean isRx() {
        return rx;
    }

    public void setRx(boolean rx) {
        this.rx = rx;
    }

    public String getmNotesWeight() {
        return mNotesWeight;
    }

    public void setmNotesWeight(String mNotesWeight) {
        this.mNotesWeight = mNotesWeight;
    }
}
