/*
 * Shows the files in the app's save folder, AppPaths.rootPath, as a three-column grid and opens
 * GalleryFullView for a tapped thumbnail. onCreate sets up ads and the header button, fills items
 * through loadFiles, reverses the list, and attaches the adapter only when items is non-empty.
 * Otherwise it shows a no-data panel that closes the screen when tapped. Each thumbnail's tag
 * holds its position as text, and the click listener parses it back to find the file name it
 * passes on.
 */
package obtavio.ganpati.photoframe.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;

import obtavio.ganpati.photoframe.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import unnamed.AdHelper;
import unnamed.AppInitializer;
import unnamed.AppPaths;
import unnamed.BaseActivity;
import unnamed.FadeItemAnimator;

public class GalleryView extends BaseActivity implements OnClickListener {

	Activity activity;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private GridLayoutManager layoutManager;
	LinearLayout noDataLayout;

	int screenWidth;

	/**
	 * name is the bare file name sent to GalleryFullView; uri is the file URI the thumbnail shows.
	 */
	class ImageItem {
		String name;
		Uri uri;
	}

	public ArrayList<ImageItem> items;

	class GalleryAdapter extends RecyclerView.Adapter {
		public GalleryAdapter() {

		}

		public class ThumbnailHolder extends RecyclerView.ViewHolder {
			ImageView thumbnail;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView) itemView
						.findViewById(R.id.ThemePreviewImage);

				// The listener is attached once per holder and reads the tag at click time, so a
				// reused holder opens the position it currently shows.
				thumbnail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent galleryFullView = new Intent(GalleryView.this,
								GalleryFullView.class);
						// The tag set in bindThumbnail is parsed back to an index into items, and
						// the empty-string prefix makes the extra a String.
						galleryFullView
								.putExtra(
										"FileName",
										""
												+ items.get(
														Integer.parseInt(v
																.getTag()
																.toString())).name);
						startActivity(galleryFullView);
					}
				});
			}
		}

		@Override
		public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.gallery_view_row, parent, false);
			return new ThumbnailHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			bindThumbnail((ThumbnailHolder) holder, position);
		}

		public void bindThumbnail(ThumbnailHolder holder, final int position) {
			Log.e("position", "" + position);
			// Each cell is a square a third of the screen wide, for example 1080 / 3 = 360 pixels,
			// to fill the three grid columns.
			holder.thumbnail
					.setLayoutParams(new FrameLayout.LayoutParams(screenWidth
							/ 3, screenWidth / 3));
			holder.thumbnail.setImageURI(items.get(position).uri);
			// Set again on every bind so the tag follows the recycled holder's current position.
			holder.thumbnail.setTag(position + "");

		}

		@Override
		public int getItemCount() {
			return items.size();
		}

	}

	/**
	 * Every entry the listing returns is added, with no filter on file type. When the folder is
	 * missing or cannot be read, listFiles returns null, f.length throws, and the catch below
	 * shows the no-data panel.
	 */
	private void loadFiles() {
		try {
			String path = AppPaths.rootPath;

			File f[] = new File(path).listFiles();
			String[] FILE_PATH = new String[] { MediaStore.Images.Media.DATA };
			if (f.length > 0)
				for (int i = 0; i < f.length; i++) {
					ImageItem item = new ImageItem();
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd-MM-yyyy HH:mm:ss", Locale.US);
						String dateString = formatter.format(new Date((f[i])
								.lastModified()));

						item.name = (f[i]).getName();
						item.uri = Uri.fromFile(f[i]);
						items.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		} catch (NullPointerException e) {
			noDataLayout.setVisibility(View.VISIBLE);
		} catch (Exception l) {
		}
	}

	/**
	 * Static, so all instances of this screen share it; hideProgress dismisses the dialog
	 * showProgress last made.
	 */
	public static ProgressDialog progressDialog;

	public void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_view);
		
		AdHelper helper = new AdHelper(this);
		AppInitializer.init(getApplicationContext());
		AppEventsLogger.activateApp(this);

		AdSettings.addTestDevice(helper.placementId);

		helper.load();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
		helper.showBanner(layout);
		// Taken once here and read by bindThumbnail for every cell.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		ImageView button = (ImageView) findViewById(R.id.imgButtonImage);
		button.setImageResource(R.drawable.home);
		button.setOnClickListener(this);
		button.setPadding(15, 15, 15, 15);
		activity = this;
		noDataLayout = (LinearLayout) findViewById(R.id.LL_NoDataFound);
		noDataLayout.setOnClickListener(this);
		showProgress();

		// Has to exist before loadFiles, which adds to it; the adapter reads the same list.
		items = new ArrayList<GalleryView.ImageItem>();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		// use a grid layout manager
		layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setItemAnimator(new FadeItemAnimator());

		loadFiles();
		// Shows the files in reverse of the order the folder listing returned them.
		Collections.reverse(items);
		if (items.size() == 0)
			noDataLayout.setVisibility(View.VISIBLE);
		else {
			noDataLayout.setVisibility(View.GONE);
			adapter = new GalleryAdapter();
			recyclerView.setAdapter(adapter);
		}
		hideProgress();

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Both the no-data panel and the home button just close this screen.
		if (i == R.id.LL_NoDataFound) {

			finish();

		} else if(i== R.id.imgButtonImage) {
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
