/*
 * Copies the locally stored UserProfile into Appodeal's UserSettings. Interests, birthday and
 * email are copied only when they are not the empty string, and age only when it is nonzero.
 * Gender, alcohol and smoking are always set, each translated by an EnumMapper. Skipped profile
 * fields therefore leave whatever UserSettings already holds.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;

import com.appodeal.ads.UserSettings;

public class UserSettingsHelper {

    public static void applySettings(Context context, UserSettings userSettings) {
        final UserProfile userProfile = new UserProfile(context);

        // A null interests value is not equal to "", so it passes this check and is handed to
        // setInterests.
        if (!"".equals(userProfile.getInterests())) {
            userSettings.setInterests(userProfile.getInterests());
        }

        if (userProfile.getAge() != 0) {
            userSettings.setAge(userProfile.getAge());
        }
        if (!"".equals(userProfile.getBirthday())) {
            userSettings.setBirthday(userProfile.getBirthday());
        }
        if (!"".equals(userProfile.getEmail())) {
            userSettings.setEmail(userProfile.getEmail());
        }

        UserProfile.EnumMapper<UserProfile.Gender, UserSettings.Gender> genderMapper = new UserProfile.EnumMapper<UserProfile.Gender, UserSettings.Gender>() {
            @Override
            public UserSettings.Gender map(UserProfile.Gender gender) {
                // Any profile value other than MALE or FEMALE becomes OTHER.
                switch (gender) {
                    case MALE:
                        return UserSettings.Gender.MALE;
                    case FEMALE:
                        return UserSettings.Gender.FEMALE;
                    default:
                        return UserSettings.Gender.OTHER;
                }
            }
        };
        // Gender is set even when the profile holds no explicit choice, so the mapper's default
        // case decides what is sent.
        userSettings.setGender(genderMapper.map(userProfile.getGender()));

        UserProfile.EnumMapper<UserProfile.Alcohol, UserSettings.Alcohol> alcoholMapper = new UserProfile.EnumMapper<UserProfile.Alcohol, UserSettings.Alcohol>() {
            @Override
            public UserSettings.Alcohol map(UserProfile.Alcohol alcohol) {
                // Anything other than POSITIVE or NEGATIVE becomes NEUTRAL, and the smoking mapper
                // below uses the same rule.
                switch (alcohol) {
                    case POSITIVE:
                        return UserSettings.Alcohol.POSITIVE;
                    case NEGATIVE:
                        return UserSettings.Alcohol.NEGATIVE;
                    default:
                        return UserSettings.Alcohol.NEUTRAL;
                }
            }
        };
        userSettings.setAlcohol(alcoholMapper.map(userProfile.getAlcohol()));

        UserProfile.EnumMapper<UserProfile.Smoking, UserSettings.Smoking> smokingMapper = new UserProfile.EnumMapper<UserProfile.Smoking, UserSettings.Smoking>() {
            @Override
            public UserSettings.Smoking map(UserProfile.Smoking smoking) {
                switch (smoking) {
                    case POSITIVE:
                        return UserSettings.Smoking.POSITIVE;
                    case NEGATIVE:
                        return UserSettings.Smoking.NEGATIVE;
                    default:
                        return UserSettings.Smoking.NEUTRAL;
                }
            }
        };
        userSettings.setSmoking(smokingMapper.map(userProfile.getSmoking()));

    }
}
