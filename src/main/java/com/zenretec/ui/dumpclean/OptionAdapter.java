/*
 * Backs a single-choice list: each string in items becomes a row with a title and a check image,
 * and the row whose position equals selectedPosition is drawn as selected. No method here changes
 * selectedPosition after construction. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

public class OptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1, or any value outside 0 to count minus 1, matches no row, so nothing is drawn as
     * selected.
     */
    private int selectedPosition;
    private String[] items;

    /**
     * 
     * @param context
     * @param items
     * @param selectedPosition -1 表示 不默认选中任何一项
     */
    public OptionAdapter(Context context, String[] items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list, so getItem and getView are never asked to index it.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ltem, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.cbox_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(items[position]);
        // Both branches set the colour, the selected state and the background every time, because
        // a recycled row may still carry another row's look.
        if (position == selectedPosition) {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.diaglog_text_color));
            // The selected state lets state-list colours or drawables on the TextView show their
            // selected variant.
            viewHolder.text.setSelected(true);
            viewHolder.checkBox.setBackgroundResource(R.drawable.clean_selected);
        } else {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.dialog_content_text_color));
            viewHolder.text.setSelected( false);
            viewHolder.checkBox.setBackgroundResource(R.drawable.clean_unselected);
        }

        return convertView;
    }
    static class ViewHolder {
        TextView text;
        ImageView checkBox;
    }
}
