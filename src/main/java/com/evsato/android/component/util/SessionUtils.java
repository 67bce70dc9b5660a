package com.evsato.android.component.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.User;

/**
 * The user's session: the sex (1 male, 2 female) and age group (0 to 4) chosen on the user type
 * screen, kept in SharedPreferences. Until both are chosen there is no session. It also gives the
 * phone number of the signed-in user for the settings screen.
 */
public class SessionUtils {

    /**
     * Stored key texts; renaming one loses the choice kept under the old name.
     */
    private static final String PREFERENCES = "session";
    private static final String KEY_SEX = "sex";
    private static final String KEY_AGE_GROUP = "age_group";

    /** Not chosen yet. */
    private static final int NONE = -1;

    /** The calling code of the only region the app serves. */
    private static final String REGION_CODE = "86";

    private final Context context;
    /**
     * A snapshot taken in getInstance(); a later save() does not change objects already made.
     */
    private final int sex;
    private final int ageGroup;

    private SessionUtils(Context context, int sex, int ageGroup) {
        this.context = context;
        this.sex = sex;
        this.ageGroup = ageGroup;
    }

    /**
     * @return the stored session; its sex and age group are -1 when nothing was chosen yet
     */
    public static SessionUtils getInstance(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Any context of the app reads the same "session" file.
        return new SessionUtils(context.getApplicationContext(),
                preferences.getInt(KEY_SEX, NONE), preferences.getInt(KEY_AGE_GROUP, NONE));
    }

    /**
     * @return the stored session, or null when no sex and age group were chosen yet
     */
    public static SessionUtils load(Context context) {
        SessionUtils session = getInstance(context);
        // Both must be chosen; with only one set there is no session.
        if (session.sex == NONE || session.ageGroup == NONE) {
            return null;
        }
        return session;
    }

    /** Same as {@link #load(Context)}. */
    public static SessionUtils getSession(Context context) {
        return load(context);
    }

    /**
     * Stores the chosen sex and age group, which starts the session.
     */
    public static void save(Context context, int sex, int ageGroup) {
        // Values are not range-checked; saving -1 for either makes load() give null again.
        getPreferences(context).edit()
                .putInt(KEY_SEX, sex)
                .putInt(KEY_AGE_GROUP, ageGroup)
                .apply();
    }

    /** Same as {@link #save(Context, int, int)}. */
    public static void saveSession(Context context, int sex, int ageGroup) {
        save(context, sex, ageGroup);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** 1 male, 2 female, -1 not chosen. */
    public int getSex() {
        return sex;
    }

    /** Same as {@link #getSex()}. */
    public int getGender() {
        return sex;
    }

    public boolean isFemale() {
        // Only 2 is female; 1 and -1 both give false.
        return sex == 2;
    }

    /** 0 to 4, -1 not chosen. */
    public int getAgeGroup() {
        return ageGroup;
    }

    /** Same as {@link #getAgeGroup()}. */
    public int getGeneration() {
        return ageGroup;
    }

    /**
     * Always "86", whoever the user is.
     */
    public String getRegionCode() {
        return REGION_CODE;
    }

    /**
     * @return the mobile number of the stored user, or "" without a user or number
     */
    public String getPhone() {
        // Reads the account on each call, so it works without a chosen sex or age group.
        User user = AccountManager.getInstance(context).getUser();
        if (user == null || TextUtils.isEmpty(user.getMobile())) {
            return "";
        }
        return user.getMobile();
    }

    /**
     * Groups an 11-digit number as 3-4-4, e.g. "13800000000" gives "138 0000 0000"; other texts
     * are returned as they are.
     */
    public static String formatNumber(String phone) {
        // Only an exact length of 11 is grouped, with no digit check; null gives "".
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
