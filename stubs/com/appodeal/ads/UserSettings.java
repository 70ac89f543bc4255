/*
 * Stand-in for the Appodeal ad SDK (not served by Maven Central): the user data it targets ads
 * with. It keeps what it is given.
 */
package com.appodeal.ads;

public class UserSettings {

    public enum Gender { OTHER, FEMALE, MALE }

    public enum Alcohol { NEGATIVE, NEUTRAL, POSITIVE }

    public enum Smoking { NEGATIVE, NEUTRAL, POSITIVE }

    private String interests;
    private int age;
    private String birthday;
    private String email;
    private Gender gender;
    private Alcohol alcohol;
    private Smoking smoking;

    public UserSettings setInterests(String interests) {
        this.interests = interests;
        return this;
    }

    public UserSettings setAge(int age) {
        this.age = age;
        return this;
    }

    public UserSettings setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserSettings setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserSettings setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public UserSettings setAlcohol(Alcohol alcohol) {
        this.alcohol = alcohol;
        return this;
    }

    public UserSettings setSmoking(Smoking smoking) {
        this.smoking = smoking;
        return this;
    }
}
