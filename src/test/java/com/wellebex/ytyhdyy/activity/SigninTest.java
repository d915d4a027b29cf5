/*
 * Checks sign-in against the server. A correct password leaves user u1 signed in, with the account
 * shown on the HMC_MY tab. A wrong password leaves the user signed out and shows the server's
 * message as a toast. An empty password gets the screen's own prompt instead.
 */
package com.wellebex.ytyhdyy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.manager.UserManager;

import org.junit.Test;

public class SigninTest extends ServerTest {

    @Test
    public void signingInShowsTheAccountInThePersonalCentre() {
        StartActivity my = signIn("13800000001", "123456");
        assertTrue(UserManager.isSignin(my));
        assertEquals("u1", UserManager.getUserId(my));
        my = start("HMC_MY");
        assertNotNull(findText(my.getWindow().getDecorView(), "账号：13800000001"));
    }

    @Test
    public void aWrongPasswordShowsTheServersReasonAndAnEmptyFieldSendsNothing() {
        StartActivity my = signIn("13800000001", "bad");
        assertEquals("账号或密码错误", toast());
        assertFalse(UserManager.isSignin(my));
        // The expected prompt differs from the previous toast, so the assertion tells the two
        // refusals apart.
        signIn("13800000001", "");
        assertEquals("请输入账号和密码", toast());
    }
}
