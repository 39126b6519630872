/*
 * Lets the user pick an image from device storage and passes its resolved file path to
 * SetWallpaperActivity. Storage read permission gates the picker. isPermissionGranted changes only
 * in onRequestPermissionsResult, which onCreate calls itself when the permission is already held.
 * select() opens a content chooser when the flag is set and otherwise asks for permission again,
 * and the picked image comes back through onActivityResult.
 */
package com.galdador.erawallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class MyLocalImagesActivity extends AppCompatActivity {
    /**
     * Request code that identifies the chooser's result in onActivityResult.
     */
    private static final int SELECT_PICTURE = 100;
    private final int READ_EXTERNAL_STORAGE_CODE = 6789;
    private boolean isPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_local_images);


        // Manifest here resolves to android.Manifest, because the explicit single-type import
        // shadows the same-package Manifest class.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_CODE);
        } else {
            // Feeds a synthetic grant through the normal result handler, so the flag is set by one
            // code path whether or not a dialog was needed.
            onRequestPermissionsResult(READ_EXTERNAL_STORAGE_CODE, new
                    String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager
                    .PERMISSION_GRANTED});
        }

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_EXTERNAL_STORAGE_CODE) {
            // An empty result array, as with an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                isPermissionGranted = false;
            }
        }
    }

    public void select(View v){
        if (isPermissionGranted){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(
                    Intent.createChooser(intent, "Select image for set your own wallpaper..."),
                    SELECT_PICTURE);
        }else {
            Toast.makeText(this, "Please, give us permission", Toast.LENGTH_SHORT).show();
            // The request is sent again only when the system still reports the permission missing.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_EXTERNAL_STORAGE_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and so are results for any other request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    String localImagePath = ImageFilePath.getPath(this, selectedImageUri);
                    Intent intent = new Intent(this, SetWallpaperActivity.class);
                    // These extra keys must match the ones the receiving activity reads.
                    intent.putExtra("position", 0);
                    intent.putExtra("type", "MyLocalImages");
                    intent.putExtra("localImagePath", localImagePath);
                    startActivity(intent);
                }
            }
        }
    }
}
