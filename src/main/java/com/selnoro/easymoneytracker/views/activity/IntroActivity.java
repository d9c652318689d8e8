/*
 * First-launch intro: shows IntroAccountFragment, whose button opens the account manager on the
 * asset page, and a start button that goes on to the main screen and leaves the intro.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.views.fragment.IntroAccountFragment;

public class IntroActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, IntroActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // A recreated activity gets its fragment back from the FragmentManager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.introContainer, IntroAccountFragment.newInstance())
                    .commit();
        }

        findViewById(R.id.startButton).setOnClickListener(v -> {
            startActivity(MainActivity.createIntent(this));
            finish();
        });
    }
}
