package com.zenretec.ui.notifyclean;

import android.app.PendingIntent;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the captured notifications. Tapping a row opens what the notification pointed to, drops
 * the row, and keeps it as the pending info that the fragment asks about on its next resume.
 */
public class NotifyCleanAdapter extends BaseAdapter {

    private final Context context;
    private final List<NotificationInfo> items = new ArrayList<>();
    private NotificationInfo pendingInfo;

    public NotifyCleanAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NotificationInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public NotificationInfo getPendingInfo() {
        return pendingInfo;
    }

    public void setPendingInfo(NotificationInfo pendingInfo) {
        this.pendingInfo = pendingInfo;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NotificationInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clean_notification_list_item, parent, false);
        }
        final NotificationInfo info = items.get(position);
        ImageView icon = convertView.findViewById(R.id.icon);
        TextView title = convertView.findViewById(R.id.title);
        TextView content = convertView.findViewById(R.id.content);
        convertView.findViewById(R.id.func_switcher).setVisibility(View.GONE);
        convertView.findViewById(R.id.bottom).setVisibility(View.GONE);
        convertView.findViewById(R.id.divider).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        if (info.icon != null) {
            icon.setImageBitmap(info.icon);
        } else {
            icon.setImageDrawable(null);
        }
        title.setText(info.title);
        content.setText(info.content);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotification(info);
            }
        });
        return convertView;
    }

    private void openNotification(NotificationInfo info) {
        if (info.intent != null) {
            try {
                info.intent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
        items.remove(info);
        pendingInfo = info;
        notifyDataSetChanged();
    }
}
