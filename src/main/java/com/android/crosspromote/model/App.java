/*
 * Plain mutable holder for one promoted app's data. The package name is fixed at construction and
 * everything else is set later through setters and read back by getters. Until set, the strings
 * and the icon are null, the numbers are zero and the three flags are false. The screenshot list
 * is kept non-null: it starts empty, and setBitmaps swaps a null argument for a fresh empty list.
 */
package com.android.crosspromote.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One promoted app: its package name, the store details read for it and its icon and images.
 */
public class App {

    /**
     * The only value the constructor takes, and the only field that cannot be changed afterwards.
     */
    private final String packageName;
    private String title;
    private String description;
    private String shortDescription;
    private int ageRestriction;
    private int quality;
    private int priority;
    private float rating;
    private Bitmap bitmap;
    /**
     * Starts as an empty list, so addBitmap works before any setBitmaps call.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private boolean online;
    private boolean cached;
    private boolean enabled;

    public App(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public int getAgeRestriction() {
        return ageRestriction;
    }

    public void setAgeRestriction(int ageRestriction) {
        this.ageRestriction = ageRestriction;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /** The icon. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The screenshots; never null. */
    public List<Bitmap> getBitmaps() {
        // Returns the held list itself, so changes a caller makes to it show up in this app.
        return bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // A list passed in is kept as given, not copied, so later addBitmap calls also append to
        // the caller's list.
        this.bitmaps = bitmaps != null ? bitmaps : new ArrayList<Bitmap>();
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** Only enabled apps get screenshots; false unless a caller sets it. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
