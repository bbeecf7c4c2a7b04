/*
 * Photo editor screen: it shows a picked image under a frame, lets the user choose frames, filters
 * and asset stickers from sliding bottom panels, and saves a capture of the sticker layout.
 * onCreate reads the image path from the intent, lists the asset folders and precomputes 14
 * filtered thumbnails, then wires the views; initViews depends on both. Frame, filter and sticker
 * taps update frameImage, replace pickedImage's bitmap with a filtered copy of
 * AppData.sourceBitmap, or add a StickerView to stickerLayout. stickerViews and selectedSticker
 * track the sticker stack and the sticker in edit. Save runs SaveTask, whose background call
 * writes a JPEG, registers it with MediaStore, opens ShareImageActivity and finishes this
 * activity.
 */
package obtavio.ganpati.photoframe.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import obtavio.ganpati.photoframe.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.AdHelper;
import unnamed.AppData;
import unnamed.AppInitializer;
import unnamed.BaseActivity;
import unnamed.ImageFilters;
import unnamed.ImageTouchListener;
import unnamed.StickerView;

public class EditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stickers in stacking order, the last one topmost; kept in step with the children added to
     * stickerLayout.
     */
    private ArrayList<View> stickerViews;

    /**
     * Shows the picked photo, or a filtered copy of AppData.sourceBitmap after a filter tap.
     */
    ImageView pickedImage;
    String imagePath;

    RelativeLayout stickerLayout;
    List<String> framePaths;

    List<String> bubblePaths;
    List<String> couplePaths;
    List<String> ganeshPaths;
    List<String> glassPaths;
    List<String> heartPaths;
    List<String> emojiPaths;
    List<String> textPaths;
    List<String> mahadevPaths;
    /**
     * Fourteen filter previews built from AppData.thumbnailBitmap; index i here is the same filter
     * that applyFilter(i) applies to the full image.
     */
    Bitmap[] filterBitmaps;
    HListView frameList;
    HListView filterList;
    RecyclerView stickerList;
    ImageView frameImage;
    LinearLayout frameButton;
    LinearLayout filterButton;
    LinearLayout stickerButton;
    LinearLayout saveButton;
    View stickerTypeView;
    LinearLayout bubbleButton;
    LinearLayout coupleButton;
    LinearLayout ganeshButton;
    LinearLayout glassButton;
    LinearLayout heartButton;
    LinearLayout emojiButton;
    LinearLayout mahadevButton;
    LinearLayout textButton;
    /**
     * Created by showProgress on each save and dismissed during the save and again in SaveTask.
     */
    ProgressDialog progressDialog;
    /**
     * Partial wake lock held from onCreate until onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * The sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerView selectedSticker;

    private int randomInt(int min, int max) {
        // The nextInt bound is max - min + 1 so both ends are included: randomInt(1000000,
        // 5000000) draws 0..4000000 and adds 1000000, giving 1000000..5000000.
        return new Random().nextInt((max - min) + 1) + min;
    }

    // Asset paths inside the given folder, each prefixed with the folder name
    private List listAssetFiles(String str) {
        // If listing fails, the exception is printed and the returned list holds whatever was
        // added so far, possibly nothing.
        List arrayList = new ArrayList();
        try {
            for (String str2 : getAssets().list(str)) {
                arrayList.add(str + "/" + str2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private void addSticker(Bitmap bitmap) {
        // Each sticker gets listeners that keep stickerViews, stickerLayout and the selection in
        // step.
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both the list and the layout keeps the two matching.
                stickerViews.remove(stickerView);
                stickerLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView sticker) {
                selectSticker(sticker);
            }

            // Moves the sticker to the end of stickerViews and raises it over the others in
            // stickerLayout.
            @Override
            public void onTop(StickerView sticker) {
                // With stickerViews [A, B, C], onTop(A) finds index 0, which is not the last index
                // 2, so A is removed and appended, giving [B, C, A]; a sticker already last is
                // left in place.
                int indexOf = stickerViews.indexOf(sticker);
                if (indexOf != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(indexOf));
                }
                stickerLayout.bringChildToFront(sticker);
            }
        });
        // Each sticker view spans the whole sticker layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    private void showView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_animation));
        // The slide-up animation starts before the view is shown.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Only one sticker is in edit: the previous selection leaves edit mode and the given sticker,
     * the one last added or touched, enters it.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    private void hideView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_animation));
        // The panel stops taking layout space.
        view.setVisibility(View.GONE);
    }

    private void applyFilter(int i) {
        Bitmap bitmap = null;
        // Filters always start from AppData.sourceBitmap, so a new choice replaces the previous
        // one instead of stacking on it.
        ImageFilters filters = new ImageFilters();
        // Case order must match the filterBitmaps order in loadAssets, since the position tapped
        // in filterList is passed here unchanged; case 0 restores the unfiltered source.
        switch (i) {
            case 0:
                bitmap = AppData.sourceBitmap;
                break;
            case 1:
                bitmap = filters.applyInvert(AppData.sourceBitmap);
                break;
            case 2:
                bitmap = filters.applyGreyscale(AppData.sourceBitmap);
                break;
            case 3:
                bitmap = filters.applyEmboss(AppData.sourceBitmap);
                break;
            case 4:
                bitmap = filters.applyToning(AppData.sourceBitmap, 1, 10.0d, 10.0d, 10.0d);
                break;
            case 5:
                bitmap = filters.applySharpen(AppData.sourceBitmap);
                break;
            case 6:
                bitmap = filters.applyColorDepth(AppData.sourceBitmap, 5);
                break;
            case 7:
                bitmap = filters.applyBrightness(AppData.sourceBitmap, 5.0d);
                break;
            case 8:
                bitmap = filters.applyContrast(AppData.sourceBitmap, 4.0d);
                break;
            case 9:
                bitmap = filters.applyHue(AppData.sourceBitmap, 25.0d);
                break;
            case 10:
                bitmap = filters.applySaturation(AppData.sourceBitmap, 5);
                break;
            case 11:
                bitmap = filters.applySmooth(AppData.sourceBitmap, 5);
                break;
            case 12:
                bitmap = filters.applyEngrave(AppData.sourceBitmap);
                break;
            case 13:
                bitmap = filters.applyDuotone(AppData.sourceBitmap, Color.WHITE, Color.BLUE);
                break;
        }
        // If setting the bitmap throws, a toast appears and the unfiltered source is shown
        // instead.
        try {
            pickedImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(this, "SomeThingWrong", Toast.LENGTH_LONG).show();
            pickedImage.setImageBitmap(AppData.sourceBitmap);
        }
    }

    private void loadAssets() {
        framePaths = new ArrayList();
        bubblePaths = new ArrayList();
        couplePaths = new ArrayList();
        emojiPaths = new ArrayList();
        glassPaths = new ArrayList();
        heartPaths = new ArrayList();
        mahadevPaths = listAssetFiles("mahadev");
        ganeshPaths = listAssetFiles("ganesh");
        textPaths = listAssetFiles("text");
        framePaths = listAssetFiles("frame");
        bubblePaths = listAssetFiles("bubble");
        couplePaths = listAssetFiles("couple");
        emojiPaths = listAssetFiles("emoji");
        glassPaths = listAssetFiles("glass");
        heartPaths = listAssetFiles("heart");
        // Previews use AppData.thumbnailBitmap; the full-size AppData.sourceBitmap is filtered
        // only in applyFilter, on tap.
        this.filterBitmaps = new Bitmap[14];
        ImageFilters filters = new ImageFilters();
        this.filterBitmaps[0] = AppData.thumbnailBitmap;
        this.filterBitmaps[1] = filters.applyInvert(AppData.thumbnailBitmap);
        this.filterBitmaps[2] = filters.applyGreyscale(AppData.thumbnailBitmap);
        this.filterBitmaps[3] = filters.applyEmboss(AppData.thumbnailBitmap);
        this.filterBitmaps[4] = filters.applyToning(AppData.thumbnailBitmap, 1, 10.0d, 10.0d, 10.0d);
        this.filterBitmaps[5] = filters.applySharpen(AppData.thumbnailBitmap);
        this.filterBitmaps[6] = filters.applyColorDepth(AppData.thumbnailBitmap, 5);
        this.filterBitmaps[7] = filters.applyBrightness(AppData.thumbnailBitmap, 5.0d);
        this.filterBitmaps[8] = filters.applyContrast(AppData.thumbnailBitmap, 4.0d);
        this.filterBitmaps[9] = filters.applyHue(AppData.thumbnailBitmap, 25.0d);
        this.filterBitmaps[10] = filters.applySaturation(AppData.thumbnailBitmap, 5);
        this.filterBitmaps[11] = filters.applySmooth(AppData.thumbnailBitmap, 5);
        this.filterBitmaps[12] = filters.applyEngrave(AppData.thumbnailBitmap);
        this.filterBitmaps[13] = filters.applyDuotone(AppData.thumbnailBitmap, Color.WHITE, Color.BLUE);
    }

    private void loadImagePath() {
        // The extra named "video" carries the picked image's file path; initViews turns it into a
        // file Uri, so it must be present.
        imagePath = getIntent().getStringExtra("video");
    }

    private void initViews() {
        pickedImage = (ImageView) findViewById(R.id.pickedImage);
        pickedImage.setImageURI(Uri.fromFile(new File(imagePath)));
        pickedImage.setOnTouchListener(new ImageTouchListener());
        frameImage = (ImageView) findViewById(R.id.frameImage);
        // The first frame is shown by default, so the frame asset folder must hold at least one
        // file.
        ImageLoader.getInstance().displayImage("assets://" + framePaths.get(0), frameImage);
        frameButton = (LinearLayout) findViewById(R.id.frame);
        filterButton = (LinearLayout) findViewById(R.id.filter);
        stickerButton = (LinearLayout) findViewById(R.id.sticker);
        saveButton = (LinearLayout) findViewById(R.id.save);
        frameButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        frameList = (HListView) findViewById(R.id.frames);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long j) {
                // Position i indexes framePaths, the same list FrameAdapter shows.
                ImageLoader.getInstance().displayImage("assets://" + framePaths.get(i), frameImage);
            }
        });
        frameList.setAdapter(new FrameAdapter());
        this.filterList = (HListView) findViewById(R.id.filters);
        this.filterList.setAdapter(new FilterAdapter());
        this.filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long j) {
                applyFilter(i);
            }
        });
        stickerList = (RecyclerView) findViewById(R.id.stickers);
        stickerLayout = (RelativeLayout) findViewById(R.id.rlSticker);
        // The sticker list is created here, so addSticker works only after initViews has run.
        stickerViews = new ArrayList();
        // The drawing cache is enabled here so saveStickerImage can read
        // stickerLayout.getDrawingCache() when saving.
        stickerLayout.setDrawingCacheEnabled(true);
        stickerLayout.buildDrawingCache();
        stickerTypeView = findViewById(R.id.sticker_type);
        bubbleButton = (LinearLayout) findViewById(R.id.bubble);
        coupleButton = (LinearLayout) findViewById(R.id.couple);
        emojiButton = (LinearLayout) findViewById(R.id.emoji);
        glassButton = (LinearLayout) findViewById(R.id.glass);
        heartButton = (LinearLayout) findViewById(R.id.heart);
        mahadevButton = (LinearLayout) findViewById(R.id.mahadev);
        ganeshButton = (LinearLayout) findViewById(R.id.ganesh);
        textButton = (LinearLayout) findViewById(R.id.text);
        mahadevButton.setOnClickListener(this);
        ganeshButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        bubbleButton.setOnClickListener(this);
        coupleButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        glassButton.setOnClickListener(this);
        heartButton.setOnClickListener(this);
    }

    // Hides the first visible bottom panel
    private void hidePanels() {
        // Hiding one panel is enough because every onClick branch hides before
        // showing, so at most one panel is visible.
        View view;
        if (frameList.getVisibility() == View.VISIBLE) {
            view = frameList;
        } else if (filterList.getVisibility() == View.VISIBLE) {
            view = filterList;
        } else if (stickerList.getVisibility() == View.VISIBLE) {
            view = stickerList;
        } else if (stickerTypeView.getVisibility() != View.VISIBLE) {
            return;
        } else {
            view = stickerTypeView;
        }
        hideView(view);
    }

    /**
     * Decodes an asset file at full size; any failure to open or decode yields null, and the
     * stream is closed in every case with close errors ignored.
     */
    public Bitmap loadBitmapFromAssets(Context context, String str) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(str);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public String saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        try {
            String rootDirectory = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The image is compressed in memory at quality 100 before any file is touched.
            bitmap.compress(format, 100, outputStream);
            // Target folder is <external storage>/<AppData.folderName>/, created with parents if
            // missing.
            String subDirectory = rootDirectory + "/" + AppData.folderName + "/";
            File fileDirectory = new File(subDirectory);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            File outputFile = new File(fileDirectory, name);
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outputStream2;
            try {
                outputStream2 = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outputStream2 = null;
            }
            try {
                // A write failure returns "" before the share screen is started.
                outputStream2.write(outputStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    outputStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String fileLocation = rootDirectory + "/" + AppData.folderName + "/" + name;
            // Dismissed here only if still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The share screen receives the absolute file path under "FinalURI" and this activity
            // finishes, which finishSave reads through isFinishing to tell success from failure.
            Intent intent = new Intent(this, ShareImageActivity.class);
            intent.putExtra("FinalURI", fileLocation);
            startActivity(intent);
            finish();
            // The file is then registered in MediaStore so gallery apps can list it.
            ContentValues values = new ContentValues();
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse("04/05/2010");
            String createdDate = new SimpleDateFormat("MMMM dd, yyyy").format(date);
            values.put("title", name);
            values.put("_display_name", name);
            values.put("description", name);
            values.put("date_added", createdDate);
            values.put("datetaken", "");
            values.put("date_modified", "");
            values.put("mime_type", "image/*");
            values.put("orientation", Integer.valueOf(0));
            File file = outputFile.getParentFile();
            String parentId = file.toString().toLowerCase();
            String parentName = file.getName().toLowerCase();
            // bucket_id is the hash code of the lowercased parent path and bucket_display_name the
            // lowercased folder name, grouping the file by its folder.
            values.put("bucket_id", Integer.valueOf(parentId.hashCode()));
            values.put("bucket_display_name", parentName);
            values.put("_size", Long.valueOf(outputFile.length()));
            values.put("_data", outputFile.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Returns the saved file's path; saveStickerImage ignores it.
            return outputFile.getPath().toString();
        } catch (NullPointerException | ParseException e) {
            // A stream that could not be opened also ends here
            return "";
        }
    }

    public void saveStickerImage() {
        // Captures stickerLayout's drawing cache, so only what is drawn inside that layout is
        // saved, as Ganesh_<n>.jpg with n from 1000000 to 5000000.
        saveBitmap(stickerLayout.getDrawingCache(), "Ganesh_" + randomInt(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    public void showProgress() {
        // A new dialog each save; back and outside touches cannot cancel it, so the user waits for
        // the save.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame:
                // Each panel button hides the visible panel before showing its own, keeping at
                // most one panel open.
                hidePanels();
                showView(frameList);
                return;
            case R.id.filter:
                hidePanels();
                showView(filterList);
                return;
            case R.id.sticker:
                hidePanels();
                showView(stickerTypeView);
                return;
            case R.id.save:
                hidePanels();
                // Edit mode is turned off before saving so the captured layout shows the sticker
                // outside its edit state.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                new SaveTask().execute();
                return;
            // Sticker category buttons swap the single stickerList's layout manager and adapter to
            // that category's path list.
            case R.id.bubble:
                hidePanels();
                showView(stickerList);
                // Not reversed.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                linearLayoutManager.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager);
                StickerAdapter stickerAdapter = new StickerAdapter(bubblePaths);
                stickerAdapter.setHasStableIds(true);
                stickerList.setAdapter(stickerAdapter);
                return;
            case R.id.couple:
                hidePanels();
                showView(stickerList);
                // A horizontal grid with one span lays the stickers out in a single row.
                GridLayoutManager linearLayoutManager2 = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager2.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager2);
                stickerList.setAdapter(new StickerAdapter(couplePaths));
                return;
            case R.id.emoji:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager3 = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager3.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager3);
                stickerList.setAdapter(new StickerAdapter(emojiPaths));
                return;
            case R.id.glass:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager4 = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager4.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager4);
                stickerList.setAdapter(new StickerAdapter(glassPaths));
                return;
            case R.id.heart:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager5 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager5.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager5);
                stickerList.setAdapter(new StickerAdapter(heartPaths));
                return;
            case R.id.mahadev:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager6 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager6.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager6);
                stickerList.setAdapter(new StickerAdapter(mahadevPaths));
                return;
            case R.id.ganesh:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager7 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager7.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager7);
                stickerList.setAdapter(new StickerAdapter(ganeshPaths));
                return;
            case R.id.text:
                hidePanels();
                showView(stickerList);
                GridLayoutManager linearLayoutManager8 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                linearLayoutManager8.setStackFromEnd(false);
                stickerList.setLayoutManager(linearLayoutManager8);
                stickerList.setAdapter(new StickerAdapter(textPaths));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Ad and analytics setup run before the editor is built.
        AdHelper adHelper = new AdHelper(this);
        AppInitializer.init(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(adHelper.placementId);
        adHelper.load();
        loadImagePath();
        // loadImagePath and loadAssets must run before initViews, which reads imagePath,
        // framePaths and filterBitmaps.
        loadAssets();
        initViews();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running even if the screen turns off; it is released
        // in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground saves on a worker thread, and
     * onPostExecute runs finishSave back on the UI thread.
     */
    class SaveTask extends AsyncTask {
        private SaveTask() {
        }

        protected String saveInBackground(Object... params) {
            try {
                // Exceptions from saving are printed and swallowed; the result is always null.
                saveStickerImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void finishSave(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // saveBitmap finishes this activity once the picture is written.
            if (!isFinishing()) {
                Toast.makeText(EditorActivity.this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishSave((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * Feeds frameList with one thumbnail per framePaths entry; the position doubles as the item
     * id.
     */
    class FrameAdapter extends BaseAdapter {
        FrameAdapter() {
        }

        @Override
        public int getCount() {
            return framePaths.size();
        }

        @Override
        public Object getItem(int i) {
            return framePaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated on each call and its image loaded asynchronously through
            // ImageLoader with AppData.imageOptions.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_images, viewGroup, false);
            ImageLoader.getInstance().displayImage("assets://" + framePaths.get(i), (ImageView) inflate.findViewById(R.id.image), AppData.imageOptions);
            return inflate;
        }
    }

    /**
     * Shows the precomputed filterBitmaps; the tapped position is what applyFilter receives.
     */
    class FilterAdapter extends BaseAdapter {
        FilterAdapter() {
        }

        @Override
        public int getCount() {
            return filterBitmaps.length;
        }

        @Override
        public Object getItem(int i) {
            return filterBitmaps[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_images, viewGroup, false);
            ((ImageView) inflate.findViewById(R.id.image)).setImageBitmap(filterBitmaps[i]);
            return inflate;
        }
    }

    /**
     * Lists one category's sticker assets, holding the list passed to the constructor.
     */
    class StickerAdapter extends RecyclerView.Adapter {
        List<String> stickerPaths;

        public class StickerHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public StickerHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.image);
            }
        }

        public StickerAdapter(List<String> list) {
            stickerPaths = list;
        }

        @Override
        public int getItemCount() {
            return stickerPaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindHolder((StickerHolder) holder, i);
        }

        public void bindHolder(StickerHolder stickerHolder, final int i) {
            // The thumbnail goes through ImageLoader's caches, while a tap decodes the full asset
            // with loadBitmapFromAssets.
            ImageLoader.getInstance().displayImage("assets://" + stickerPaths.get(i), stickerHolder.imageView, AppData.imageOptions);
            // The listener is set on each bind with that bind's position, so a recycled holder
            // adds the sticker it now shows.
            stickerHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decodes on the UI thread, then adds the sticker on top as the selected one.
                    addSticker(loadBitmapFromAssets(EditorActivity.this, stickerPaths.get(i)));
                }
            });
        }

        public StickerHolder createHolder(ViewGroup viewGroup, int i) {
            return new StickerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_sticker_image, viewGroup, false));
        }
    }
}
