/*
 * Shows a saved picture from the file path passed in the "FinalURI" extra. On the share button it
 * hands that picture to a chooser of apps that accept images. onCreate keeps the path in a field
 * so the click can rebuild the file from it, and the extra must be present for the screen to open.
 */
package obtavio.ganpati.photoframe.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import obtavio.ganpati.photoframe.R;

import java.io.File;

import unnamed.AppPaths;
import unnamed.BaseActivity;

/**
 * Shows the picture the editor saved, whose path comes as "FinalURI", and shares it.
 */
public class ShareImageActivity extends BaseActivity implements View.OnClickListener {

    String finalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        finalPath = getIntent().getStringExtra("FinalURI");
        ((ImageView) findViewById(R.id.image)).setImageURI(Uri.fromFile(new File(finalPath)));
        findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // A content URI that the receiving app is allowed to read, as GalleryFullView shares it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, AppPaths.shareUri(this, new File(finalPath)));
        // Without this flag the app picked in the chooser could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
}
