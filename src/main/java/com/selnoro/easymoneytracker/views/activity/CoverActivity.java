/*
 * Launch screen with no UI of its own: it picks the next activity, starts it, and finishes itself
 * so it leaves the back stack. With no extras it shows the intro once, setting the stored tutorial
 * flag on first launch, and otherwise the main screen. With extras it opens the "uri" extra as a
 * browsable view intent when it is a web address, or the main screen when that extra is absent,
 * is not a web address or no app handles it.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class CoverActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (getIntent().getExtras() == null) {
            intent = checkTutorialStatus();
        } else {
            intent = checkFCM();
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(MainActivity.createIntent(this));
        }
        finish();
    }

    private Intent checkFCM() {
        String uri = getIntent().getExtras().getString("uri", null);
        String scheme = uri != null ? Uri.parse(uri).getScheme() : null;
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
                : MainActivity.createIntent(this);
    }

    private Intent checkTutorialStatus() {
        Intent intent;
        if (!component().getPref().tips.getTutorialStatus()) {
            component().getPref().tips.setTutorialStatus(true);
            intent = IntroActivity.createIntent(this);
        } else {
            intent = MainActivity.createIntent(this);
        }
        return intent;
    }
}
