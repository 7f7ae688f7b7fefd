package com.dradanor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dradanor.sticker.Config.DataArchiver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        Harness.server();
    }

    @Test
    public void launcherEndsOnMainScreenWithItsFourTabs() throws Exception {
        DataArchiver.writeEntrada(1, RuntimeEnvironment.getApplication());
        Activity splash = Harness.start(Harness.intent(SplashActivity.class));
        Activity main = Harness.follow(splash, 10000);
        assertTrue(main instanceof MainActivity);
        assertTrue(Harness.waitFor(() -> ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 30000));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
