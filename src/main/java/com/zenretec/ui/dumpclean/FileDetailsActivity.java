/*
 * Browses a directory tree starting from the path in the "dir" extra. The list shows the current
 * directory's children: tapping a folder descends into it and adds a breadcrumb, while tapping a
 * file asks which MIME type to open it as and then fires an ACTION_VIEW intent. The files list is
 * shared with the adapter and changed in place, followed by notifyDataSetChanged. Each breadcrumb
 * view carries its absolute path as a tag, and clicking one trims the trail back to it and
 * navigates there. The right button toggles a popup showing the starting directory's location,
 * total size and last-modified date, which loadDirInfo computes once in onCreate.
 */
package com.zenretec.ui.dumpclean;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenretec.R;
import com.app.core.FileUriUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.main.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc 文件信息详情页
 */
public class FileDetailsActivity extends ImmersiveActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * 目录路径
     */
    private String dirPath;
    /**
     * 标题名称
     */
    private String titleName;

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;

    private ListView fileListView;
    private BaseAdapter adapter;
    /**
     * 文件列表
     */
    private List<File> files = new ArrayList<>();
    /**
     * Holds one breadcrumb TextView per directory entered, in the order they were entered.
     */
    private LinearLayout pathLayout;

    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Size and time of the starting directory only; navigating into other directories does not
     * recompute them.
     */
    private long totalSize;
    private long lastModified;

    private TextView rootPathView;

    /**
     * Kept in a field so the item listener created together with it can dismiss it.
     */
    private ListViewDialog fileTypeDialog;

    /**
     * Each call creates a new listener, which reads the target path from the clicked view's tag.
     */
    private View.OnClickListener createPathClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                int index = pathLayout.indexOfChild(v);
                // Removes the clicked crumb and every crumb after it, then navigateTo appends the
                // clicked one again. With crumbs [A, B, C] and B clicked, index 1 drops B and C,
                // leaving [A], and navigating to B gives [A, B].
                pathLayout.removeViews(index, pathLayout.getChildCount() - index);
                navigateTo(new File(path));
            }
        };
    }

    /**
     * The crumb's text is the directory name and its tag is the absolute path, which the click
     * listener reads back.
     */
    private void addPathItem(final File file) {
        if (file == null) {
            return;
        }
        TextView textView = new TextView(this);
        int padding = ScreenUtils.dp2px(this, 5.0F);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(file.getName());
        textView.setTag(file.getAbsolutePath());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_path_arrow_small);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setOnClickListener(createPathClickListener());

        pathLayout.addView(textView, params);
    }

    private void openFileByType(int type, File file) {
        String fileType;
        switch (type) {
            case 0:
                fileType = "text/plain";
                break;
            case 1:
                fileType = "audio/*";
                break;
            case 2:
                fileType = "video/*";
                break;
            case 3:
                fileType = "image/*";
                break;
            default:
                fileType = "*/*";
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI built by FileUriUtils.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getFileUri(this, file), fileType);
        startActivity(intent);
    }

    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);
        // Falls back to the raw directory path when no title extra was passed.
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            titleView.setText(dirPath);
        }
        rightButton = findViewById(R.id.ibtn_right);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        pathLayout = findViewById(R.id.ll_idle);
        rootPathView = findViewById(R.id.tv_file_root);
        fileListView = findViewById(R.id.lv_file);

        rootPathView.setText(new File(dirPath).getName());
        rootPathView.setTag(dirPath);
        rootPathView.setOnClickListener(createPathClickListener());

        // The adapter is bound to the same list that is filled below, so the later addAll shows up
        // after notifyDataSetChanged.
        adapter = new FileDetailsAdapter(this, files);
        fileListView.setAdapter(adapter);
        fileListView.setOnItemClickListener(this);

        // listFiles returns null for an unreadable directory or an I/O error, which leaves the
        // list empty.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Runs after initViews in onCreate, before the user can open the popup that displays these
     * values.
     */
    private void loadDirInfo() {
        File dirFile = new File(dirPath);
        totalSize = StorageUtils.calculateSize(dirFile);
        lastModified = dirFile.lastModified();
    }

    private void showOpenTypeDialog(final File file) {
        // The dialog lists the strings of R.array.file_mime_type, and the tapped position is
        // passed straight to openFileByType.
        String[] fileArrayMime = getResources().getStringArray(R.array.file_mime_type);
        fileTypeDialog = new ListViewDialog(this,
                new ArrayAdapter<>(this, R.layout.textview, R.id.textview, fileArrayMime),
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openFileByType(position, file);
                        fileTypeDialog.dismiss();
                    }
                });
        fileTypeDialog.show();
        fileTypeDialog.setTitle(getString(R.string.please_choose_file_tyle));
        fileTypeDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A directory replaces the list with its children and appends a crumb. Anything else,
     * including a path that no longer exists, goes to the type dialog.
     */
    private void navigateTo(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            files.clear();
            File[] children = file.listFiles();
            if (children != null) {
                files.addAll(Arrays.asList(children));
            }
            adapter.notifyDataSetChanged();
            addPathItem(file);
        } else {
            showOpenTypeDialog(file);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.ibtn_right:
                // The popup is built on the first tap and reused afterwards, so its text always
                // describes the starting directory.
                if (popupWindow == null) {
                    popupView = getLayoutInflater().inflate(R.layout.ppw_item, null, false);
                    TextView locationView = popupView.findViewById(R.id.tv_location);
                    locationView.setText(dirPath);
                    TextView fileSizeView = popupView.findViewById(R.id.tv_total_size);
                    fileSizeView.setText(Formatter.formatFileSize(this, totalSize));
                    TextView dateView = popupView.findViewById(R.id.tv_date);
                    dateView.setText(DateUtils2.formatDate(lastModified));

                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setAnimationStyle(R.style.ppwAnimation);
                    // A background drawable is set together with setOutsideTouchable so that
                    // touches outside the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(rightButton, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they are already in place while the base class's
        // onCreate runs.
        immersiveEnabled = false;
        statusBarTranslucent = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        // 获取目录路径
        dirPath = intent.getStringExtra("dir");
        // Finishing and returning on an empty or nonexistent path keeps initViews and loadDirInfo
        // from running with an unusable path.
        if (TextUtils.isEmpty(dirPath)) {
            finish();
            return;
        }
        if (!new File(dirPath).exists()) {
            finish();
            return;
        }
        initViews();
        loadDirInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position is used directly as an index into files, the list handed to the adapter.
        File file = files.get(position);
        navigateTo(file);
    }
}
