package com.zenvenor.yturl.urlshorter;

import static org.junit.Assert.*;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTwoTest {

    @Test
    public void startsWithTitleAndUpThatFinishes() {
        MainActivityTwo activity = Robolectric.buildActivity(MainActivityTwo.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("CreateShortUrl", bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
