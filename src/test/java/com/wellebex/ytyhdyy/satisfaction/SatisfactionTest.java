/*
 * Checks the satisfaction survey entry. Signed in, it loads a survey page whose URL names the user
 * and whose HTML, fetched from the local server, greets the patient by name. Signed out, opening
 * the entry leads to sign-in instead.
 */
package com.wellebex.ytyhdyy.satisfaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.ServerTest;
import com.wellebex.ytyhdyy.activity.SigninActivity;
import com.wellebex.ytyhdyy.activity.satisfaction.SatisfactionActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SatisfactionTest extends ServerTest {

    @Test
    public void theSurveyPageIsThatOfTheSignedInUser() throws Exception {
        signIn("13800000001", "123456");
        SatisfactionActivity survey = openEntry(null, "满意度调查", SatisfactionActivity.class);
        String url = shadowOf((WebView) survey.findViewById(R.id.report_webview)).getLastLoadedUrl();
        // The u parameter is the signed-in user's id, which ties the page to that user.
        assertEquals("http://127.0.0.1:18680/survey/v2/hospitals/1001/templates/1/content.html?u=u1", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The content type must be HTML for the WebView to render the page rather than show raw
        // text.
        assertTrue(page.getContentType().startsWith("text/html"));
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("门诊患者满意度调查") && html.contains("张三，您好"));
        }
    }

    @Test
    public void signedOutTheSurveyAsksForSignInFirst() {
        // SigninActivity is passed as the expected screen, and that expectation is the whole
        // check.
        openEntry(null, "满意度调查", SigninActivity.class);
    }
}
