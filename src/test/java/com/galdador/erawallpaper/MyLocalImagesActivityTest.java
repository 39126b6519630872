/*
 * Tests MyLocalImagesActivity under Robolectric. With READ_EXTERNAL_STORAGE granted, the select
 * button starts a chooser that wraps a GET_CONTENT request for images. A cancelled result opens
 * nothing, while an OK result carrying a file URI opens the wallpaper screen with the plain path.
 * Without the permission, select shows a toast and starts the permission request again. The nested
 * MediaProvider serves one fixed row, so ImageFilePath.getPath can be checked against content and
 * file URIs.
 */
package com.galdador.erawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MyLocalImagesActivityTest extends AppTest {

    @Test
    public void withPermissionSelectPicksAnImageAndOpensTheWallpaperScreen() {
        // Granted before the activity is built so that onCreate already holds it; without it,
        // onCreate starts a permission request, which the second test answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyLocalImagesActivity activity = Robolectric.buildActivity(MyLocalImagesActivity.class).setup().get();

        activity.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // What select started is a chooser, and the image request it offers travels inside it as
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Clearing the queue means the assertNull below sees only what the cancelled result
        // started, not the chooser that is already queued.
        shadowOf(activity).clearNextStartedActivities();
        // The result is matched to its request by the chooser intent, so it must be the same
        // intent that was started.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.select).performClick();
        String image = DATA + "images/Food1.png";
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + image)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertOpensWallpaper(opened, 0, "MyLocalImages");
        assertEquals(image, opened.getStringExtra("localImagePath"));
    }

    @Test
    public void withoutPermissionSelectSaysSoAndAsksAgain() {
        // No permission is granted here, so onCreate starts a permission request for result, and
        // that request is the one answered below.
        MyLocalImagesActivity activity = Robolectric.buildActivity(MyLocalImagesActivity.class).setup().get();
        // the answer to what onCreate asked: no
        shadowOf(activity).receiveResult(
                shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        activity.findViewById(R.id.select).performClick();
        assertEquals("Please, give us permission", ShadowToast.getTextOfLatestToast());
        // what select started is the permission request again, not the chooser
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The permission request was the only activity started for result, which shows that no
        // chooser followed it.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A provider of one image, /storage/emulated/0/DCIM/beach.png; its documents/ rows tell no file. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean document = uri.getPathSegments().get(0).equals("documents");
            MatrixCursor cursor = new MatrixCursor(new String[]{document ? "_display_name" : MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{document ? "beach.png" : "/storage/emulated/0/DCIM/beach.png"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the other overrides are never reached
            // because the test only queries.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void getPathReadsTheDataColumnOfAContentUriAndThePathOfAFileUriElseNull() {
        // Registers the provider under authority media.test, so the content URIs below resolve to
        // it.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        assertEquals("/storage/emulated/0/DCIM/beach.png", ImageFilePath.getPath(
                RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/images/7")));
        assertNull(ImageFilePath.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/documents/7")));
        // A file URI needs no provider, and its path comes back unchanged.
        assertEquals("/sdcard/beach.png", ImageFilePath.getPath(
                RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/beach.png")));
    }
}
