package com.selnoro.easymoneytracker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.enums.AccountType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MyTools {

    /**
     * Chart slice colours, each clearly apart from its neighbours.
     */
    public static final int[] COLORS = {
            Color.rgb(244, 67, 54),     // red
            Color.rgb(33, 150, 243),    // blue
            Color.rgb(76, 175, 80),     // green
            Color.rgb(255, 152, 0),     // orange
            Color.rgb(156, 39, 176),    // purple
            Color.rgb(0, 188, 212),     // cyan
            Color.rgb(255, 235, 59),    // yellow
            Color.rgb(121, 85, 72),     // brown
            Color.rgb(233, 30, 99),     // pink
            Color.rgb(63, 81, 181),     // indigo
            Color.rgb(139, 195, 74),    // light green
            Color.rgb(96, 125, 139)     // blue grey
    };

    /**
     * Maps a stored type name back to its AccountType. As in EntryDAO, anything other than income
     * or expense is an asset.
     */
    public static AccountType convertToAccountType(String type) {
        if (AccountType.income.toString().equals(type)) {
            return AccountType.income;
        } else if (AccountType.expense.toString().equals(type)) {
            return AccountType.expense;
        } else {
            return AccountType.asset;
        }
    }

    public static void enableTabs(TabLayout tabLayout, boolean enable) {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(enable);
        }
    }

    public static View getTabLayoutTabs(TabLayout tabLayout, int index) {
        return ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index);
    }

    /**
     * Targets the toolbar's navigation button, the ImageButton showing the navigation icon.
     */
    public static ViewTarget navigationButtonViewTarget(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return new ViewTarget(child);
            }
        }
        return new ViewTarget(toolbar);
    }

    public static Drawable getUpArrowIcon(Context context) {
        Drawable upArrow = AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material).mutate();
        upArrow.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
        return upArrow;
    }

    public static boolean isInteger(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value);
    }

    /**
     * Writes the text to a file of that name in the cache directory and returns the file.
     */
    public static File textToCacheFile(Context context, String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    public static Intent getRateIntent(Context context) {
        return getGooglePlayIntent(context, context.getPackageName());
    }

    public static Intent getGooglePlayIntent(Context context, String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
    }

    public static Intent getFacebookIntent(Context context, String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
    }

    /**
     * Opens the page in the Facebook app when it is installed, otherwise in the browser.
     */
    public static Intent getOpenFacebookIntent(Context context, String pageId) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (PackageManager.NameNotFoundException e) {
            return getFacebookIntent(context, pageId);
        }
    }
}
