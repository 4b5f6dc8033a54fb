/*
 * Binds a list of File objects to list rows, one row per file showing a type icon, name,
 * last-modified time and formatted size. getCount treats a null list as empty, while getItem and
 * getView index the list directly. getView reuses recycled rows through a ViewHolder stored in the
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.dumpclean.main.StorageUtils;

import java.io.File;
import java.util.List;

public class FileDetailsAdapter extends BaseAdapter {
    private Context context;

    private List<File> files;

    public FileDetailsAdapter(Context context, List<File> files) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag. The cast in the else branch relies
        // on every row having been created here.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_file_details, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.im_file_type);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.tv_filename);
            viewHolder.fileTime = (TextView) convertView.findViewById(R.id.tv_filetime);
            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.tv_filesize);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        File file = files.get(position);
        // isFile is false for a directory and also for a path that no longer exists, so both get
        // the folder icon.
        if (file.isFile()) {
            viewHolder.icon.setImageResource(R.drawable.nullfile_icon);
        } else {
            viewHolder.icon.setImageResource(R.drawable.big_file_folder);
        }
        viewHolder.fileName.setText(file.getName());
        viewHolder.fileTime.setText(DateUtils2.formatDateMinute(file.lastModified()));
        // Size text comes from the platform formatter, using the adapter's context, applied to
        // StorageUtils.calculateSize.
        viewHolder.fileSize.setText(Formatter.formatFileSize(context, StorageUtils.calculateSize(file)));
        return convertView;
        
    }

    static class  ViewHolder {
        public ImageView icon;
        TextView fileName;
        // 最后操作时间
        TextView fileTime;
        // 文件大小
        TextView fileSize;
    }
}
