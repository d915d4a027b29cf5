/*
 * Checks the app's dialogs. With the server's upgrade record raised to version 2, launching
 * StartActivity shows one UpgradeDialog. Cancelling an optional upgrade means a second launch
 * shows no further dialog. A mandatory upgrade whose download fails shows an error and stays open.
 * The last test opens the call, make-call and sex dialogs directly on a started activity. Dialogs
 * are counted from Robolectric's record of shown dialogs, which includes ones already dismissed.
 */
package com.wellebex.ytyhdyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioGroup;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.StartActivity;
import com.wellebex.ytyhdyy.application.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class DialogTest extends ServerTest {

    private static StartActivity launchStart() {
        return launch(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    private static long upgradeDialogs() {
        // Dismissed dialogs are still counted. A second launch that shows nothing new therefore
        // leaves the total at one.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count();
    }

    @Test
    public void aNewerVersionIsOfferedAndCancellingAnOptionalOneSkipsIt() throws Exception {
        server.state.getJSONObject("upgrade").put("curUpVersion", 2);
        StartActivity home = launchStart();
        waitFor(() -> upgradeDialogs() == 1);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertNotNull(findText(upgrade.getWindow().getDecorView(), "新版本修正了已知问题。"));
        upgrade.findViewById(R.id.dialog_upgrade_cancel_button).performClick();
        assertFalse(upgrade.isShowing());
        // After cancelling, AppConfig reports server version 2.
        assertEquals(2, AppConfig.getServerVeision(home));
        launchStart();
        // The second launch gets 1.5 seconds of looper idling, because a dialog that never appears
        // cannot be waited for.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, upgradeDialogs());
    }

    @Test
    public void aFailedDownloadOfAMandatoryUpgradeSaysSoAndKeepsTheDialog() throws Exception {
        server.state.getJSONObject("upgrade").put("curUpVersion", 2).put("isUp", 1)
                .put("url", "http://127.0.0.1:18680/upgrade/missing.apk");
        // The shadow environment reports external storage as mounted for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchStart();
        waitFor(() -> upgradeDialogs() == 1);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.dialog_upgrade_ok_button).performClick();
        // The OK button becoming enabled again marks the end of the failed download, so the toast
        // is read only after that.
        waitFor(() -> upgrade.findViewById(R.id.dialog_upgrade_ok_button).isEnabled());
        assertEquals("网络请求失败，请稍后再试", toast());
        assertTrue(upgrade.isShowing());
    }

    @Test
    public void eachDialogOpensAndTheSexDialogChecksTheSexGiven() throws Exception {
        StartActivity home = start(null);
        CallDialog call = new CallDialog(home, "12320");
        call.show();
        assertNotNull(findText(call.getWindow().getDecorView(), "12320"));
        call.findViewById(R.id.dialog_call_ok_text).performClick();
        // Confirming the call dialog starts an activity whose data is the tel: URI of the number
        // given.
        assertEquals("tel:12320", shadowOf(home).getNextStartedActivity().getDataString());

        MakeCallDialog make = new MakeCallDialog(home);
        make.show();
        assertTrue(make.isShowing());
        make.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(make.isShowing());

        SexDialog woman = new SexDialog(home, new JSONObject().put("sex", 0));
        woman.show();
        // A sex of 0 checks the woman button, and a sex of 1 checks the man button.
        assertEquals(R.id.dialog_sex_woman_button,
                ((RadioGroup) woman.findViewById(R.id.dialog_sex_sex_group)).getCheckedRadioButtonId());
        SexDialog man = new SexDialog(home, new JSONObject().put("sex", 1));
        man.show();
        assertEquals(R.id.dialog_sex_man_button,
                ((RadioGroup) man.findViewById(R.id.dialog_sex_sex_group)).getCheckedRadioButtonId());
    }
}
