/*
 * Cloud settings: Google sign-in and sign-out, the signed-in name and photo, the auto-sync switch,
 * the last sync time, and "sync now" / "restore now" through DataManagementHelper. The sign-in
 * data lives in SpGoogleData; the online views show only while its logon status is true.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.pref.SpGoogleData;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.utils.MyTools;

public class CloudSettingsActivity extends BaseActivity {
    private static final String TAG = CloudSettingsActivity.class.getSimpleName();
    /**
     * onActivityResult matches this code to pick out the sign-in result; other request codes pass
     * through untouched.
     */
    private static final int RC_SIGN_IN = 9001;

    @BindView(R.id.signInButton)
    SignInButton signInButton;
    @BindView(R.id.signOutButton)
    Button signOutButton;
    @BindView(R.id.photoImageView)
    ImageView photoImageView;
    @BindView(R.id.userNameTextView)
    TextView userNameTextView;
    @BindView(R.id.lastSyncTimeTextView)
    RelativeTimeTextView lastSyncTimeTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.onlineFuncView)
    View onlineFuncView;
    @BindView(R.id.autoSyncSwitch)
    Switch mAutoSyncSwitch;

    /**
     * Built in onCreate and used both for the sign-in intent and for sign-out.
     */
    private GoogleSignInClient googleSignInClient;

    public static Intent createIntent(Context context) {
        return new Intent(context, CloudSettingsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_settings);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout; the @OnClick handlers are attached here as well.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(MyTools.getUpArrowIcon(this));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Requesting email and profile is what fills getEmail, getDisplayName and getPhotoUrl on
        // the returned account.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);

        // The switch shows the stored status and writes every change back.
        mAutoSyncSwitch.setChecked(component().getPref().dataSync.getAutoCloudSyncStatus());
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back.
        mAutoSyncSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                component().getPref().dataSync.setAutoCloudSyncStatus(isChecked));

        // Draws the initial state from the preferences.
        updateUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Hides the bar that signInButtonClick showed, on success and failure alike.
            progressBar.setVisibility(View.GONE);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled; in that case
                // nothing is stored and a toast is shown instead.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                SpGoogleData googleData = component().getPref().googleData;
                Uri photoUrl = account.getPhotoUrl();
                googleData.setPlusId(account.getId());
                googleData.setUserName(account.getDisplayName());
                googleData.setEmail(account.getEmail());
                // The account may have no photo; null is stored, and updateUI then clears the
                // image.
                googleData.setPhotoPath(photoUrl != null ? photoUrl.toString() : null);
                // The logon status is written last, after the account fields it guards are in
                // place.
                googleData.setLogonStatus(true);
            } catch (ApiException e) {
                Log.e(TAG, e.toString());
                Toast.makeText(this, R.string.toast_error, Toast.LENGTH_SHORT).show();
            }
            // Runs on both the success and the error path, so the screen always reflects what is
            // stored.
            updateUI();
        }
    }

    @OnClick(R.id.signInButton)
    public void signInButtonClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @OnClick(R.id.signOutButton)
    public void signOutButtonClick(View v) {
        // signOut returns a Task that is not awaited; the preferences are reset and the screen
        // redrawn right away.
        googleSignInClient.signOut();
        component().getPref().resetData();
        updateUI();
    }

    @OnClick(R.id.onlineSyncNowView)
    public void onlineSyncNowViewClick(View v) {
        // cloudSync stores the new sync time, sets it on lastSyncTimeTextView and shows the result.
        DataManagementHelper.cloudSync(TAG, this, lastSyncTimeTextView);
    }

    @OnClick(R.id.onlineRestoreNowView)
    public void onlineRestoreNowViewClick(View v) {
        // Restore starts from this click; the screen is not redrawn here.
        DataManagementHelper.cloudRestore(TAG, this);
    }

    /**
     * Shows the sign-in button when signed out, and the account and online functions when signed in.
     */
    private void updateUI() {
        SpGoogleData googleData = component().getPref().googleData;
        // The logon status alone decides which group of views is visible.
        boolean logon = googleData.getLogonStatus();
        signInButton.setVisibility(logon ? View.GONE : View.VISIBLE);
        onlineFuncView.setVisibility(logon ? View.VISIBLE : View.GONE);
        // The account views are only filled while logged in.
        if (!logon) {
            return;
        }
        String name = googleData.getUserName();
        // Falls back to the email when no display name was stored.
        userNameTextView.setText(name != null ? name : googleData.getEmail());
        String photoPath = googleData.getPhotoPath();
        if (photoPath != null) {
            // Glide loads the image asynchronously and sets it on the view when it arrives.
            Glide.with(this).load(photoPath).into(photoImageView);
        } else {
            photoImageView.setImageDrawable(null);
        }
        // 0 means never synced, which leaves the time empty.
        long lastSyncTime = component().getPref().dataSync.getLastCloudSyncTime();
        if (lastSyncTime > 0) {
            lastSyncTimeTextView.setReferenceTime(lastSyncTime);
        }
    }
}
