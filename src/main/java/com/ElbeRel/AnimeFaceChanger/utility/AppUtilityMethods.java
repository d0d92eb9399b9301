/*
 * Gives screen metrics and builds the share actions for a saved image file. Each share turns the
 * path into a content URI through FileProvider under FILE_PROVIDER and wraps it in an ACTION_SEND
 * intent that grants read access. The intent then either goes through a chooser, or is aimed at
 * one package and falls back to a short Snackbar on the given view when nothing there can take it.
 * The only state is the lazily created instance.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;

import com.ElbeRel.AnimeFaceChanger.R;

import java.io.File;

/**
 * Screen size and the share actions of a saved image.
 */
public class AppUtilityMethods {

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths
     * configured for this authority.
     */
    public static final String FILE_PROVIDER = "com.ElbeRel.AnimeFaceChanger.fileprovider";
    private static AppUtilityMethods instance;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AppUtilityMethods getInstance() {
        if (instance == null) {
            instance = new AppUtilityMethods();
        }
        return instance;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Sends the image through the chooser.
     */
    public void shareImage(Context context, String path, View view) {
        // The chooser lets the user pick the receiving app each time, titled by R.string.share.
        context.startActivity(Intent.createChooser(getShareIntent(context, path), context.getString(R.string.share)));
    }

    public void shareImageOnPinterest(Context context, String path, View view) {
        // Each of these share methods aims at one fixed package name; appName is only the label
        // shown when that app is missing.
        shareImageOnApp(context, path, view, "com.pinterest", R.string.pinterest);
    }

    public void shareImageOnWhatsApp(Context context, String path, View view) {
        shareImageOnApp(context, path, view, "com.whatsapp", R.string.whatsapp);
    }

    public void shareImageOnInstagram(Context context, String path, View view) {
        shareImageOnApp(context, path, view, "com.instagram.android", R.string.instagram);
    }

    public void shareImageOnFacebook(Context context, String path, View view) {
        shareImageOnApp(context, path, view, "com.facebook.katana", R.string.facebook);
    }

    public void shareImageOnTwitter(Context context, String path, View view) {
        shareImageOnApp(context, path, view, "com.twitter.android", R.string.twitter);
    }

    /**
     * Sends the image to the given app, or tells the user on the view that the app isn't there.
     */
    private void shareImageOnApp(Context context, String path, View view, String packageName, int appName) {
        Intent intent = getShareIntent(context, path);
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // app_not_installed is formatted with the app's display label.
            Snackbar.make(view, context.getString(R.string.app_not_installed, context.getString(appName)), Snackbar.LENGTH_SHORT).show();
        }
    }

    private Intent getShareIntent(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
