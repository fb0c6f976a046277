/*
 * Lets the user pick images from the device and hands the chosen paths back to the activity that
 * started it. onCreate takes over the incoming selection, wires the folder label and the done
 * button, and starts scanImages. scanImages queries the media store on a background thread and
 * posts the grouped folders to the main thread. Only there is mFolders replaced, so showFolder and
 * showFolderChooser always read it on the main thread. showFolder gives the grid a new adapter for
 * each folder, and that adapter changes the public mSelectedImage list that the done button
 * returns.
 */
package com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerex.MeiFu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从图库选择图片
 * Lists the device's JPEG and PNG images by folder, newest first, and opens on the folder with
 * the most images; the folder name at the bottom switches folders. The caller's current
 * selection comes in as the "selected_images" string list and the new one goes back under the
 * same key with RESULT_OK when 完成 is tapped. The grid cells (ImageChooserGridAdapter) add and
 * remove full file paths in mSelectedImage, at most 9.
 * <br>
 * Started with its own class (not through AndroidAnnotations), so it extends Activity and sets
 * its layout itself.
 */
public class ImagePickerActivity extends Activity {

    /**
     * The same key is read for the incoming selection and written for the result, so callers read
     * the result through this constant.
     */
    public static final String SELECTED_IMAGES = "selected_images";

    /**
     * Full paths of the chosen images, in the order they were chosen.
     */
    public ArrayList<String> mSelectedImage = new ArrayList<String>();

    private GridView mGridView;
    private TextView mChooseDir;
    private TextView mImageCount;

    /**
     * Folder path to the names of its images, folders in the order their newest image was found.
     */
    private final Map<String, List<String>> mFolders = new LinkedHashMap<String, List<String>>();
    /**
     * Bound to the main looper because the scan thread must not touch views; it posts its result
     * through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_picker);

        Bundle extras = getIntent().getExtras();
        // The extra is copied into a new list, so selecting here never changes the caller's list;
        // without the extra the selection starts empty.
        if (extras != null && extras.getStringArrayList(SELECTED_IMAGES) != null) {
            mSelectedImage = new ArrayList<String>(extras.getStringArrayList(SELECTED_IMAGES));
        }

        mGridView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);

        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderChooser();
            }
        });
        findViewById(R.id.id_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is built from mSelectedImage at the moment of the tap; leaving any
                // other way sends no RESULT_OK data back.
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(SELECTED_IMAGES, mSelectedImage);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        scanImages();
    }

    /**
     * Reads the media store off the main thread, then shows the largest folder.
     */
    private void scanImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // queryImages builds its own map on the worker thread, so mFolders is never
                // touched off the main thread.
                final Map<String, List<String>> folders = queryImages();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The scan can finish after the user has already left; isFinishing stops
                        // updates to a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        // Clearing and then copying swaps in the whole new result and keeps its
                        // newest-first folder order.
                        mFolders.clear();
                        mFolders.putAll(folders);
                        // With no images there is no folder label, the count reads 0张, and
                        // showFolderChooser returns early as well.
                        if (mFolders.isEmpty()) {
                            mChooseDir.setText("");
                            mImageCount.setText("0张");
                            Toast.makeText(ImagePickerActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String largest = null;
                        for (Map.Entry<String, List<String>> folder : mFolders.entrySet()) {
                            // The strict > keeps the earlier folder on a tie, which is the one
                            // with the more recent newest image; sizes 5, 8, 8 pick the second
                            // folder.
                            if (largest == null || folder.getValue().size() > mFolders.get(largest).size()) {
                                largest = folder.getKey();
                            }
                        }
                        showFolder(largest);
                    }
                });
            }
        }).start();
    }

    private Map<String, List<String>> queryImages() {
        Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
        Cursor cursor = null;
        try {
            // Only the file path column is read; the two ? arguments match either MIME type, and
            // the descending modification date makes each folder's list, and the order of folders,
            // run newest first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or a path with no parent folder, cannot be grouped and are
                // skipped.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                String dir = file.getParent();
                if (dir == null) {
                    continue;
                }
                // The first image seen in a folder adds its key, and that fixes the folder's place
                // in the LinkedHashMap.
                List<String> names = folders.get(dir);
                if (names == null) {
                    names = new ArrayList<String>();
                    folders.put(dir, names);
                }
                // Only file names are stored; showFolder passes dirPath to the adapter together
                // with them.
                names.add(file.getName());
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    private void showFolder(String dirPath) {
        // dirPath must be a key of mFolders, or names is null and size fails; both callers pass
        // keys taken from the map.
        List<String> names = mFolders.get(dirPath);
        mGridView.setAdapter(new ImageChooserGridAdapter(this, names, R.layout.grid_item_image_picker, dirPath));
        mChooseDir.setText(new File(dirPath).getName());
        mImageCount.setText(names.size() + "张");
    }

    private void showFolderChooser() {
        if (mFolders.isEmpty()) {
            return;
        }
        // The key list is taken once, so the dialog's which index maps to the same folder as the
        // label it showed.
        final List<String> dirs = new ArrayList<String>(mFolders.keySet());
        String[] items = new String[dirs.size()];
        for (int i = 0; i < dirs.size(); i++) {
            items[i] = new File(dirs.get(i)).getName() + " (" + mFolders.get(dirs.get(i)).size() + ")";
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFolder(dirs.get(which));
            }
        }).show();
    }
}
