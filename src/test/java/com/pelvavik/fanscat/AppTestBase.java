package com.pelvavik.fanscat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.request.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import contacts.ContactsStandIn;
import media.MediaScanStandIn;
import server.FanscatData;
import server.FanscatServer;

/**
 * Runs each test against a fresh replacement server that the app reaches through fanscat.api, with
 * the contacts stand-in in place of the device's contacts, the media scan stand-in before Robolectric's
 * media store and its storage mounted, starting logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected FanscatServer server;
    protected ContactsStandIn contacts;

    @Before
    public void startHost() throws Exception {
        server = FanscatServer.start();
        System.setProperty("fanscat.api", server.baseUrl());
        contacts = Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        ContentProviderController.of(new MediaScanStandIn(
                ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)))
                .create(MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserSession.setLoggedIn(false);
        UserSession.setUserPhone(null);
        UserSession.setUserToken(null);
    }

    @After
    public void stopHost() {
        DataManager.getInstance().deleteObservers();
        server.stop();
    }

    /** A user the server knows, logged in as the user center leaves the session after request 2. */
    protected FanscatData.User logIn(String phone) {
        FanscatData.User user;
        synchronized (server.data()) {
            user = server.data().addUser(phone);
        }
        UserSession.setUserPhone(user.phoneNumber);
        UserSession.setUserToken(user.token);
        UserSession.setLoggedIn(true);
        return user;
    }

    /** Lets posted and background work run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
