/*
 * Start screen. On creation it stores the display width and the save folder's path in shared
 * static fields that later screens read, and it asks for storage read and write permission. It
 * then sends each of its two buttons to its own screen.
 */
package obtavio.ganpati.photoframe.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import obtavio.ganpati.photoframe.R;

import unnamed.AppData;
import unnamed.AppPaths;
import unnamed.BaseActivity;

/**
 * The start: pick a photo from the albums, or open the saved ones.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppData.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The path ends with a slash, so a file name can be appended to it directly.
        AppPaths.rootPath = Environment.getExternalStorageDirectory() + "/" + AppData.folderName + "/";
        requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
        findViewById(R.id.pick_photo).setOnClickListener(this);
        findViewById(R.id.my_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any id other than pick_photo is my_gallery.
        startActivity(new Intent(this, v.getId() == R.id.pick_photo ? GalleryAlbumActivity.class : GalleryView.class));
    }
}
