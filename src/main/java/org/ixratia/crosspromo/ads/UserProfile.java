package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's profile as stored in the default preferences; absent fields read as "" / 0 / the
 * neutral value.
 */
public class UserProfile {

    public enum Gender { MALE, FEMALE, OTHER }

    public enum Alcohol { POSITIVE, NEGATIVE, NEUTRAL }

    public enum Smoking { POSITIVE, NEGATIVE, NEUTRAL }

    /**
     * Maps a profile value to another enum (the SDK's).
     */
    public interface EnumMapper<A, B> {
        B map(A value);
    }

    private final SharedPreferences preferences;

    public UserProfile(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getInterests() {
        // Reads as an empty string when never set.
        return preferences.getString("profile_interests", "");
    }

    public int getAge() {
        // 0 means no age is stored.
        return preferences.getInt("profile_age", 0);
    }

    public String getBirthday() {
        return preferences.getString("profile_birthday", "");
    }

    public String getEmail() {
        return preferences.getString("profile_email", "");
    }

    /* Enum values are stored by name. */
    public Gender getGender() {
        // valueOf throws IllegalArgumentException when the stored name matches no constant, so
        // renaming a constant breaks profiles saved under the old name.
        return Gender.valueOf(preferences.getString("profile_gender", Gender.OTHER.name()));
    }

    public Alcohol getAlcohol() {
        return Alcohol.valueOf(preferences.getString("profile_alcohol", Alcohol.NEUTRAL.name()));
    }

    public Smoking getSmoking() {
        return Smoking.valueOf(preferences.getString("profile_smoking", Smoking.NEUTRAL.name()));
    }
}
