/*
 * Feeds a grid of picture directories, one cell per name in dirNames, with the cover and count
 * taken from picMap. Cell size is worked out once in the constructor from the screen width and is
 * used both for the cover container's layout and for Fresco's decode size. Cells are recycled
 * through a tag holder, and each bind swaps in a new Drawee controller that reuses the old one.
 * removeDir changes only the name list and does not notify the view.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.app.core.DownloadInfo;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//目录列表的adapter
public class PicDirAdapter extends BaseAdapter {

    /**
     * Directory name to its pictures; the first entry supplies the cover image.
     */
    private Map<String, ArrayList<DownloadInfo>> picMap;
    private List<String> dirNames;
    /**
     * Holder of the cell being bound, replaced on every getView call.
     */
    private DirItemHolder holder;
    private int itemWidth;
    private int itemHeight;

    private Context context;

    public PicDirAdapter(Context context, Map<String, ArrayList<DownloadInfo>> picMap, List<String> dirNames) {
        this.context = context;
        this.picMap = picMap;
        this.dirNames = dirNames;
        float density = context.getResources().getDisplayMetrics().density;
        // Half the screen width minus 45dp; at 1080px and density 3 this gives (1080 - 135) / 2 =
        // 472 px, and the line below gives a height of 472 / 1.254 = 376 px.
        itemWidth = (int)((context.getResources().getDisplayMetrics().widthPixels - density * 45) / 2);
        itemHeight = (int) (itemWidth / 1.254);
    }

    public int countPicsInDir(String dirName){
        // Reads picMap, not dirNames, so a directory taken out by removeDir still reports its
        // count.
        if(picMap != null && picMap.get(dirName) != null){
            return picMap.get(dirName).size();
        }
        return 0;
    }

    @Override
    public int getCount() {
        return dirNames == null ? 0 : dirNames.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null past the end instead of throwing.
        return position < getCount() ? dirNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean removeDir(String name){
        // Leaves picMap unchanged; the caller has to refresh the grid to hide the cell.
        return dirNames != null && dirNames.remove(name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = View.inflate(context, R.layout.file_management_pic_dir_item_layout,null);
            holder = new DirItemHolder();
            holder.image = convertView.findViewById(R.id.iv_image);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.picContainer = convertView.findViewById(R.id.rl_pic);

            // Set only when a cell is inflated, because recycled cells keep these params.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            holder.picContainer.setLayoutParams(rl);

            convertView.setTag(holder);
        }else{
            holder = (DirItemHolder) convertView.getTag();
        }
        String name = getItem(position);
        ArrayList<DownloadInfo> list = picMap.get(name);
        int size = 0;

        if(list != null && list.size() > 0){
            // Decodes the cover at cell size rather than full resolution.
            ResizeOptions opts = new ResizeOptions(itemWidth,itemHeight);

            DownloadInfo info = list.get(0);
            Uri uri = null;
            if(info.deleted && info.uri != null){
                uri = info.uri;
            }else if(!TextUtils.isEmpty(info.versionName)){
                uri = UriUtil.parseUriOrNull("file://" + info.versionName);
            }
            if(uri != null){
                ImageRequest req = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(opts).build();
                // Passing the old controller lets Fresco reuse it when a recycled cell is rebound.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(req)
                        .setOldController(holder.image.getController()).build();
                holder.image.setController(controller);
                // The count is set only when a cover Uri was found, so a directory without one
                // shows (0).
                size = list.size();
            } else {
                // Clears the recycled cell's previous image so it does not show another
                // directory's cover.
                holder.image.setController(null);
            }
        }

        holder.nameText.setText(name + "(" + size + ")");
        return convertView;
    }

    private static class DirItemHolder{
        SimpleDraweeView image;
        TextView nameText;
        RelativeLayout picContainer;
    }
}
