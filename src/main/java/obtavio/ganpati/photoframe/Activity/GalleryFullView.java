/*
 * Shows one picture from the app's save folder, AppPaths.rootPath, named by the "FileName" extra,
 * and lets the user share it through a chooser. onCreate sets up ads and the header, shows a modal
 * progress dialog, then loads the image on the spot, and loadImage dismisses the dialog once it is
 * done. Sharing resolves the same name against rootPath and sends the URI from AppPaths.shareUri
 * with read access granted.
 */
package obtavio.ganpati.photoframe.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import obtavio.ganpati.photoframe.R;

import java.io.File;

import unnamed.AdHelper;
import unnamed.AppPaths;
import unnamed.BaseActivity;
import unnamed.AppInitializer;

public class GalleryFullView extends BaseActivity implements
		OnTouchListener, OnClickListener {
	Bundle extras;
	int index = 0;
	ImageView fullImage;
	String fileName;
	View header;
	TextView headerName;
	ImageView shareButton;
	LinearLayout doneLayout;
	/**
	 * Static, so all instances of this screen share it; hideProgress dismisses whichever dialog
	 * showProgress last created.
	 */
	public static ProgressDialog progressDialog;

	private void shareFile() {

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("*/*");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Download App From here : https://play.google.com/store/apps/details?id="
								+ getPackageName());
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				AppPaths.shareUri(this, new File(AppPaths.rootPath + fileName)));
		// Lets the chosen app read the stream URI without holding storage access of its own.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Set As Status!"));

	}

	private void loadImage() {

		// The name is appended to rootPath as it stands, so rootPath has to carry its own trailing
		// separator.
		File file = new File(AppPaths.rootPath + extras.get("FileName"));

		// A missing file leaves the view empty, yet the dialog below is still dismissed.
		if (file.exists()) {
			fullImage.setImageURI(Uri.fromFile(file));
		}
		// Relies on showProgress having created the dialog, which onCreate does before loadImage
		// runs.
		hideProgress();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.LL_Done) {
			shareFile();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_fullview);
		
		AdHelper helper = new AdHelper(this);
		AppInitializer.init(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(helper.placementId);

		helper.load();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
		helper.showBanner(layout);
		fileName=getIntent().getStringExtra("FileName");
		// Called before the views are bound, so the dialog is up while the screen is set up and
		// the image is loaded.
		showProgress();
		doneLayout = (LinearLayout) findViewById(R.id.LL_Done);
		headerName = (TextView) findViewById(R.id.txtHeaderName);
		shareButton = (ImageView) findViewById(R.id.imgButtonImage);
		doneLayout.setVisibility(View.VISIBLE);
		headerName.setText("My Gallery ");
		headerName.setTextSize(16);
		headerName.setGravity(Gravity.CENTER);
		shareButton.setImageResource(R.drawable.ic_share_black_24dp);
		// extras has to be set before loadImage, which reads the file name from it.
		extras = getIntent().getExtras();
		fullImage = (ImageView) findViewById(R.id.imgGallerImageView);

		header = findViewById(R.id.header);

		loadImage();

		doneLayout.setOnClickListener(this);

		fullImage.setOnTouchListener(this);

	}

	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
