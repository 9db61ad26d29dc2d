/*
 * Checks where the splash screen sends the user by looking only at the first activity it starts.
 * With no sign-in, or with a stored password that differs from the account's, it must open the
 * guide. A matching sign-in must reach MainActivity, and so must a matching sign-in with
 * serverGone(null) set before the splash opens.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;

import com.calritia.neimenggu.guide.ViewPagerActivity;
import com.calritia.neimenggu.splash.Splash;

import org.junit.Test;

public class SplashTest extends AppTest {

    @Test
    public void newInstallOpensTheGuide() {
        Splash splash = open(Splash.class);
        assertEquals(ViewPagerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void registeredUserLogsInAndReachesMain() {
        account("13800000001", "pw1");
        signedIn("13800000001", "pw1");
        Splash splash = open(Splash.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aFailedLogInStillReachesMain() throws Exception {
        account("13800000001", "pw1");
        signedIn("13800000001", "pw1");
        serverGone(null);
        Splash splash = open(Splash.class);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOpensTheGuide() {
        account("13800000001", "pw1");
        // The stored sign-in password differs from the account's "pw1", so the login fails.
        signedIn("13800000001", "other");
        Splash splash = open(Splash.class);
        assertEquals(ViewPagerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
