// Stands in for BGA photo picker's activity: lists the images under the camera folder and the
// public Pictures folder, lets the user check up to the given count and returns their paths.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";

    private final List<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private Button mConfirm;
    private int mMax;

    /** selectedImages and takePhoto are not used: the app's callers preselect nothing, and this picker offers no camera. */
    public static Intent newIntent(Context context, File cameraFileDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean takePhoto) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMax = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        // Images are found by walking this folder and the public Pictures folder up to four levels
        // deep, keeping only .jpg, .jpeg and .png names. The library's picker reads images from
        // the device's media store instead and shows them in a grid.
        collect((File) getIntent().getSerializableExtra(EXTRA_CAMERA_FILE_DIR), 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        Collections.sort(mPaths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ImageAdapter());
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        mListView.setEmptyView(empty);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mConfirm = new Button(this);
        root.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.isItemChecked(position) && checked().size() > mMax && mMax == 1) {
                    mListView.clearChoices();
                    mListView.setItemChecked(position, true);
                } else if (mListView.isItemChecked(position) && checked().size() > mMax) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(BGAPhotoPickerActivity.this, "最多选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
                }
                ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                updateConfirm();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, checked()));
                finish();
            }
        });
        updateConfirm();
    }

    private void collect(File dir, int depth) {
        File[] files = dir == null || depth > 4 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, depth + 1);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && !mPaths.contains(f.getAbsolutePath())) {
                mPaths.add(f.getAbsolutePath());
            }
        }
    }

    private ArrayList<String> checked() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray states = mListView.getCheckedItemPositions();
        for (int i = 0; states != null && i < states.size(); i++) {
            if (states.valueAt(i)) {
                result.add(mPaths.get(states.keyAt(i)));
            }
        }
        return result;
    }

    private void updateConfirm() {
        int n = checked().size();
        mConfirm.setText("确定(" + n + "/" + mMax + ")");
        mConfirm.setEnabled(n > 0);
    }

    private class ImageAdapter extends BaseAdapter {
        private final int mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(BGAPhotoPickerActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView image = new ImageView(BGAPhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(mSize, mSize));
                CheckedTextView text = new CheckedTextView(BGAPhotoPickerActivity.this);
                text.setPadding(mSize / 4, 0, mSize / 4, 0);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            String path = mPaths.get(position);
            BGAImage.display((ImageView) row.getChildAt(0), android.R.drawable.ic_menu_gallery, path, mSize);
            CheckedTextView text = (CheckedTextView) row.getChildAt(1);
            text.setText(new File(path).getName());
            text.setCheckMarkDrawable(mListView.isItemChecked(position) ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            return row;
        }
    }
}
