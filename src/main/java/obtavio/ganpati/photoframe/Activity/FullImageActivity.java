/*
 * Shows one picture picked in the images grid and, when the user confirms, decodes it into static
 * AppData bitmaps before opening the editor. onCreate sets up the ad banner, then reads the path
 * from the "video" extra and binds the image and the two buttons, so readImagePath has to run
 * before setupViews. On the done button the file is decoded, the editor is started with the same
 * path, and the decoded bitmap is then shrunk to a width of 500 and turned into a 100x100
 * thumbnail. Both results go to AppData fields rather than into the intent.
 */
package obtavio.ganpati.photoframe.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import obtavio.ganpati.photoframe.R;

import unnamed.AdHelper;
import unnamed.AppData;
import unnamed.AppInitializer;
import unnamed.BaseActivity;

public class FullImageActivity extends BaseActivity implements OnClickListener{
	
	ImageView backButton;
	ImageView doneButton;

	ImageView mainImage;
	String imagePath;
	
	/**
	 * Draws source into a new transparent destWidth x destHeight bitmap, scaled by the width ratio
	 * only. Example: a 500x333 source into 100x100 gives xScale 0.2, an image of 100x66.6 and a
	 * vertical offset of (100 - 66.6) / 2 ≈ 16.7, leaving empty bands above and below. A 500x1000
	 * source gives an offset of -50 and is clipped at top and bottom.
	 */
	private Bitmap createFittedBitmap(int destWidth, int destHeight,Bitmap source) {
		Bitmap bitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		float xScale = destWidth / (float)source.getWidth();

		Canvas canvas = new Canvas(bitmap);
		Matrix scale = new Matrix();
		// scale to the target width and center vertically
		scale.postTranslate(0,(destHeight - xScale *source.getHeight()) / 2.0f);
		// preScale puts the scale before the translation already set, so the offset stays in
		// destination pixels and is not scaled itself.
		scale.preScale(xScale, xScale);
		Paint paint = new Paint();
		// Filtering smooths the downscale instead of picking single source pixels.
		paint.setFilterBitmap(true);
		canvas.drawBitmap(source, scale, paint);
		return bitmap;
	}
	
	private void readImagePath() {
		// ImagesActivity sends the path under this "video" key; without the extra, imagePath stays
		// null.
		imagePath = getIntent().getStringExtra("video");
	}
	
	private void setupViews() {
		mainImage = (ImageView)findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage("file://" + imagePath, mainImage);
		backButton = (ImageView)findViewById(R.id.back);
		doneButton = (ImageView)findViewById(R.id.done);
		
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.done:
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// Decodes at full resolution; the 500-pixel shrink comes only after this.
			AppData.sourceBitmap = BitmapFactory.decodeFile(imagePath, opts);
			// A file that cannot be decoded opens no editor; the user stays on the preview.
			if (AppData.sourceBitmap == null) {
				Toast.makeText(this, "This picture cannot be opened", Toast.LENGTH_SHORT).show();
				break;
			}
			// startActivity only queues the new screen, so the scaling and thumbnail steps below
			// still finish inside this handler.
			Intent intent = new Intent(this,EditorActivity.class);
			intent.putExtra("video",imagePath);
			startActivity(intent);
			
			// shrink large images to a width of 500 keeping the aspect ratio
			if (AppData.sourceBitmap.getWidth() >= 500
					|| AppData.sourceBitmap.getHeight() >= 500) {
				// Either side at 500 or more triggers it, and the width always ends at 500:
				// 1000x2000 becomes 500x1000.
				int _height = AppData.sourceBitmap.getHeight();
				// Multiplying first keeps the ratio: 3000x2000 becomes 500x333.
				_height = 500 * _height / AppData.sourceBitmap.getWidth();
				AppData.sourceBitmap = scaleBitmap(AppData.sourceBitmap, 500, _height);
			}

			// Built from the already reduced bitmap, so a 500x333 source yields a 100x67 band
			// centred in the square.
			AppData.thumbnailBitmap = createFittedBitmap(100, 100, AppData.sourceBitmap);

			break;

		default:
			break;
		}
		
	}

	/**
	 * Resizes to exactly newWidth x newHeight with separate x and y factors, so the aspect ratio
	 * holds only if the caller derives newHeight from it, as onClick does. The false argument
	 * turns filtering off, so pixels are sampled without smoothing.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		float scaleX = (float) newWidth / width;
		float scaleY = (float) newHeight / height;
		matrix.postScale(scaleX, scaleY);

		// Create the scaled bitmap
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width,
				height, matrix, false);

		return scaledBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_image);
		
		AdHelper helper = new AdHelper(this);
		AppInitializer.init(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(helper.placementId);

		helper.load();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
		helper.showBanner(layout);
		readImagePath();
		setupViews();
	}

}
