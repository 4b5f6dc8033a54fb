/*
 * Lists a given set of paths, taken from the "dirs" string-list extra, showing an icon, name, size
 * and storage-relative path for each. onCreate finishes at once when the extra is missing or
 * empty. Otherwise, initViews keeps only the paths that exist and hands them to PathListAdapter.
 * The only interaction is the back button.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.main.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件信息详情页
 */
public class FileDetailsActivityPaths extends ImmersiveActivity implements
        View.OnClickListener {

    private List<String> dirPaths;
    private String titleName;
    private ImageButton backButton;
    private TextView titleView;
    private BaseAdapter adapter;
    private ListView listView;

    private void initViews() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else {
            // With no title extra, the first path is shown; onCreate has already made sure the
            // list is not empty.
            titleView.setText(dirPaths.get(0));
        }
        backButton.setOnClickListener(this);

        listView = findViewById(R.id.lv_file);
        // The adapter is created on this list before it is filled, and notifyDataSetChanged below
        // displays the result.
        List<File> files = new ArrayList<File>();
        adapter = new PathListAdapter(FileDetailsActivityPaths.this, files);
        listView.setAdapter(adapter);
        for (String path : dirPaths) {
            File file = new File(path);
            // Paths that do not exist are dropped, so the list can be shorter than the extra, or
            // even empty.
            if (file.exists()) {
                files.add(new File(path));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_left_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details_activity_paths);
        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        // 获取路径集合
        dirPaths = intent.getStringArrayListExtra("dirs");
        if (dirPaths == null || dirPaths.size() == 0) {
            finish();
            return;
        }
        initViews();
    }

    /**
     * Stores a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    static class FileItemHolder {
        public ImageView fileIcon;
        TextView nameView;
        TextView pathView;
        TextView sizeView;
    }

    static class PathListAdapter extends BaseAdapter {

        private List<File> files;
        private Context context;

        PathListAdapter(Context context, List<File> files) {
            this.files = files;
            this.context = context;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItemHolder holder;
            if (convertView == null) {
                // Inflated only when no recycled row is passed in; for a recycled row, the holder
                // is read back from its tag.
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.listview_item_files_details, null);
                holder = new FileItemHolder();
                holder.fileIcon = convertView
                        .findViewById(R.id.im_file_type);
                holder.nameView = convertView.findViewById(R.id.tv_filename);
                holder.sizeView = convertView.findViewById(R.id.tv_filesize);
                holder.pathView = convertView.findViewById(R.id.tv_path);
                convertView.setTag(holder);
            } else {
                holder = (FileItemHolder) convertView.getTag();
            }
            File file = files.get(position);
            // Anything that is not a regular file, such as a directory, gets the folder icon.
            if (file.isFile()) {
                holder.fileIcon.setImageResource(R.drawable.nullfile_icon);
            } else {
                holder.fileIcon.setImageResource(R.drawable.big_file_folder);
            }
            holder.nameView.setText(file.getName());
            // The size is recalculated every time the row is bound.
            holder.sizeView.setText(Formatter.formatFileSize(context, StorageUtils.calculateSize(file)));
            String path = file.getAbsolutePath();
            // The storage root's length is cut off the front of the path. With a root of
            // "/storage/emulated/0" (19 characters) and a path of
            // "/storage/emulated/0/Download/a", the row shows "/Download/a". Only the lengths are
            // compared, not whether the path starts with the root.
            if (!TextUtils.isEmpty(path) && path.length() >= StorageUtils.getExternalStoragePath().length()) {
                holder.pathView.setText(file.getAbsolutePath().substring(StorageUtils.getExternalStoragePath().length()));
            }

            return convertView;
        }
    }
}
