package com.app.filmywood.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import com.app.filmywood.Models.*;
import com.app.filmywood.TestSupport;
import com.app.filmywood.testsupport.AndroidKeyStoreStandIn;
import com.app.filmywood.util.SharedPreferencesUtility.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndUtilTest {

    private Application app;
    private String server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = TestSupport.app();
    }

    @Test
    public void utilityStoresTypedValuesDoublesAsTextRemovesAndClears() {
        SharedPreferencesUtility shared = SharedPreferencesUtility.getInstance(app);
        assertEquals("", shared.getString(Key.name));
        assertEquals(7, shared.getInt(Key.id, 7));
        shared.put(Key.name, "Asha");
        shared.put(Key.id, 42);
        shared.put(Key.video, true);
        shared.put(Key.dob, 1.5f);
        shared.put(Key.mobile, 9876543210L);
        shared.put(Key.password, 2.5d);
        shared.put(Key.email, "not a number");
        // a second instance reads the same file
        SharedPreferencesUtility other = new SharedPreferencesUtility(app);
        assertEquals("Asha", other.getString(Key.name, "x"));
        assertEquals(42, other.getInt(Key.id));
        assertTrue(other.getBoolean(Key.video));
        assertEquals(1.5f, other.getFloat(Key.dob), 0f);
        assertEquals(9876543210L, other.getLong(Key.mobile));
        assertEquals("2.5", other.getString(Key.password));
        assertEquals(2.5d, other.getDouble(Key.password), 0d);
        assertEquals(3.25d, other.getDouble(Key.email, 3.25d), 0d);
        assertEquals(4.75d, other.getDouble(Key.ticket_bookd, 4.75d), 0d);

        shared.remove(Key.name, Key.id);
        assertEquals("gone", other.getString(Key.name, "gone"));
        assertTrue(other.getBoolean(Key.video));
        shared.clear();
        assertFalse(other.CheckPreferences(Key.video));
    }

    @Test
    public void managerKeepsTheLoginSubscriptionBlockTimeAndNotifications() {
        SharedPreferenceManager manager = SharedPreferenceManager.getInstance(app);
        assertFalse(manager.isLoggedIn());
        assertEquals("-1", manager.getUser().getUser_id());
        manager.Login(new UserSharedPref("pw", "Asha", "1", "12", "a@b.c", "9876543210"));
        assertTrue(manager.isLoggedIn());
        UserSharedPref user = manager.getUser();
        assertEquals(Arrays.asList("pw", "Asha", "1", "12", "a@b.c", "9876543210"), Arrays.asList(user.getPassword(),
                user.getUsername(), user.getUserTickedBooked(), user.getUser_id(), user.getEmail(), user.getMobile()));

        assertEquals("", manager.getSubscribes().get(SharedPreferenceManager.IS_SUBSCRIBE));
        manager.setSubScribe("1");
        assertEquals("1", manager.getSubscribes().get("subscribe"));

        assertFalse(manager.isBlockTimeAvailable());
        manager.SaveBlockTime(new UtilityModel("2026-12-12 10:00:00"));
        assertTrue(manager.isBlockTimeAvailable());
        assertEquals("2026-12-12 10:00:00", manager.getUserBllockTime().getBlock_time());

        ArrayList<NotificModel> list = new ArrayList<>();
        list.add(new NotificModel("12 Dec", "New film"));
        list.add(new NotificModel("13 Dec", "Offer"));
        manager.saveArrayList(list);
        ArrayList<NotificModel> read = manager.getArrayList("notification");
        assertEquals(2, read.size());
        assertEquals("13 Dec", read.get(1).getDates());
        assertEquals("Offer", read.get(1).getMessages());

        manager.logout();
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isBlockTimeAvailable());
        assertEquals("", manager.getSubscribes().get("subscribe"));
        assertEquals(2, manager.getArrayList("notification").size());
    }

    @Test
    public void theSmallStoresReadBackWhatTheySaved() {
        SharedPrefManAd ads = SharedPrefManAd.getInstance(app);
        ads.PutValuesAd(new AD_Model("1", "2", "30", "4", "5"));
        AD_Model all = ads.getValuesAD();
        assertEquals(Arrays.asList("1", "2", "30", "4", "5"), Arrays.asList(all.getClicked_ADMob(),
                all.getImpression_ADMob(), all.getPoints(), all.getClicked_FBAD(), all.getImpression_FBAD()));
        ads.PutImpressionValuesAdMob(new AD_Model("6", null));
        ads.PutImpressionValuesFBAD(new AD_Model(null, "7"));
        AD_Model impressions = ads.getValuesADMOB();
        assertEquals("6", impressions.getImpression_ADMob());
        assertEquals("7", impressions.getImpression_FBAD());
        assertEquals("30", ads.getPointsAd().getPoints());

        SharedPref_PowerPlay powerPlay = SharedPref_PowerPlay.getInstance(app);
        powerPlay.setImpression(new PowerPlayAdModel(3));
        powerPlay.setBlockTIme(new PowerPlayAdModel("11:00"));
        assertEquals(3, powerPlay.getImpression().getImpression());
        assertEquals("11:00", powerPlay.getBlockTime().getBlock_time_power_play());

        SharedPrefRewardAd reward = SharedPrefRewardAd.getInstance(app);
        assertEquals("", reward.getUserBllockTime_Reward().getBlock_time_reward());
        reward.SaveBlockTimeReward(new RewardModel("12:00"));
        reward.SaveCount(new RewardModel(4));
        reward.SaveRewardImpression(new UtilityModel(5));
        assertEquals("12:00", reward.getUserBllockTime_Reward().getBlock_time_reward());
        assertEquals(4, reward.getCount().getCount());
        assertEquals(5, reward.getImpressionReward().getImpressionReward());

        SharedPrefForMovieBooked booked = SharedPrefForMovieBooked.getInstance(app);
        assertEquals("", booked.getMovieBooked().getBooked());
        booked.ticketBookedSet(new MovieBookedModel("1"));
        assertEquals("1", booked.getMovieBooked().getBooked());

        SharedPrefRemPassLogin remembered = SharedPrefRemPassLogin.getInstance(app);
        remembered.saveUser(new LoginRemPassModel("9876543210", "device", "1"));
        LoginRemPassModel user = remembered.getUser();
        assertEquals(Arrays.asList("9876543210", "device", "1"),
                Arrays.asList(user.getUserEmail(), user.getUserPass(), user.getChecked()));

        ads.clearTask();
        assertNull(ads.getPointsAd().getPoints());
        assertEquals("", booked.getMovieBooked().getBooked());
    }

    @Test
    public void encryptedPreferencesReadBackAndAreNotPlainOnDisk() throws Exception {
        AndroidKeyStoreStandIn.install();
        new EncryptSharedPref(app).getEncryptedSharedPreferences().edit()
                .putString("token", "secret-value-123").commit();
        SharedPreferences again = new EncryptSharedPref(app).getEncryptedSharedPreferences();
        assertEquals("secret-value-123", again.getString("token", null));
        String onDisk = new String(Files.readAllBytes(app.getDataDir().toPath()
                .resolve("shared_prefs/secret_shared_prefs_file.xml")), "UTF-8");
        assertFalse(onDisk.contains("secret-value-123"));
        assertFalse(onDisk.contains("token"));
    }

    @Test
    public void inAppReviewIsDueOnEveryNthLaunch() {
        Constant.number_of_time_review = "3";
        StringBuilder due = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            due.append(Util.getInAppReviewStatus(app) ? 'Y' : '-');
        }
        assertEquals("--Y--Y-", due.toString());
    }

    private java.util.List<Boolean> flags() {
        return Arrays.asList(Util.getShowSpotLight(app), Util.getShowSpotLightForprofile(app),
                Util.getShowSpotLightForRunMovie(app), Util.getFirstPLan(app), Util.getFailedPaymentScreenshot(app));
    }

    @Test
    public void theOneTimeFlagsStartSetAndStayCleared() {
        assertEquals(Arrays.asList(true, true, true, true, false), flags());
        Util.setShowSpotLight(app);
        assertEquals(Arrays.asList(false, true, true, true, false), flags());
        Util.setShowSpotLightForprofile(app);
        Util.setShowSpotLightForRunMovie(app);
        Util.setFirstPlan(app);
        Util.setFailedPaymentScreenshot(app, true);
        assertEquals(Arrays.asList(false, false, false, false, true), flags());
        Util.setFailedPaymentScreenshot(app, false);
        assertFalse(Util.getFailedPaymentScreenshot(app));
    }

    @Test
    public void qualityLabels() {
        assertEquals("High Quality", Util.getQualityValue("1080p"));
        assertEquals("Medium Quality", Util.getQualityValue("720p"));
        assertEquals("Low Quality", Util.getQualityValue("360p"));
        assertEquals("Medium Quality", Util.getQualityValue("480p"));
    }

    @Test
    public void initCommonValuesReadsTheServerSetting() {
        Constant.url_base = Constant.BASE_URL = "";
        Constant.YOUTUBE_KEY = "old";
        Util.initCommonValues(app);
        assertEquals(Arrays.asList(server, server, ""), Arrays.asList(Constant.url_base, Constant.BASE_URL, Constant.YOUTUBE_KEY));
        app.getSharedPreferences("common_data", Context.MODE_PRIVATE).edit().putString("const_YOUTUBE_KEY", "yk").commit();
        Util.initCommonValues(app);
        assertEquals("yk", Constant.YOUTUBE_KEY);
    }

    @Test
    public void theFontsLoadFromAssets() {
        TextView light = new TextView(app);
        TextView regular = new TextView(app);
        Util.CustomFontLight(app, light);
        Util.CustomFontRegular(app, regular);
        assertNotEquals(Typeface.DEFAULT, light.getTypeface());
        assertNotEquals(Typeface.DEFAULT, regular.getTypeface());
        assertNotEquals(light.getTypeface(), regular.getTypeface());
    }
}
