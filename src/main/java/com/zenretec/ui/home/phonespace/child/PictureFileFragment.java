/*
 * Shows picture folders in a grid and opens an image viewer when a cell is tapped. onCreate takes
 * the FileBrowserManager singleton. onCreateView binds the grid and its click listener, and
 * onCreateContent starts an AsyncTask that reads the folder names and grouped files in the
 * background. The adapter is built on the main thread only when both results are non-empty.
 * FileImageActivity is started for a result; when it reports a deletion, the adapter drops that
 * folder once it has no pictures left and redraws.
 */
package com.zenretec.ui.home.phonespace.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.app.core.DownloadInfo;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.filebrowser.FileImageActivity;
import com.zenretec.ui.home.phonespace.child.adapter.PicDirAdapter;
import com.zenretec.util.AppUtil;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片文件
 */
public class PictureFileFragment extends BaseFragment {

    /**
     * Request code used when starting FileImageActivity and matched in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;
    private GridView gridView;
    private PicDirAdapter adapter;
    private FileBrowserManager dataSource;
    private List<String> dirNames;
    /**
     * Map handed to PicDirAdapter together with dirNames; both are written by the background task.
     */
    private Map<String, ArrayList<DownloadInfo>> groupedFiles;
    private Context context;

    public static PictureFileFragment newInstance() {
        return new PictureFileFragment();
    }

    /**
     * doInBackground writes the two fields and onPostExecute reads them on the main thread. A null
     * dataSource leaves both fields unchanged.
     */
    private void loadPictures() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (dataSource != null) {
                    dirNames = dataSource.getPictureFolders();
                    groupedFiles = dataSource.getPictureGroups();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // When either result is empty, no adapter is set and the grid keeps whatever it
                // showed before.
                if (!EmptyUtils.isCollectionEmpty(dirNames) && !EmptyUtils.isMapEmpty(groupedFiles)) {
                    adapter = new PicDirAdapter(context, groupedFiles, dirNames);
                    gridView.setAdapter(adapter);
                }
            }
        }.execute();
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View convertView, Bundle savedInstanceState, boolean isFirstLoad) {
        super.lazyLoad(inflater, convertView, savedInstanceState, isFirstLoad);
        StatisticSpec.sendNewEvent("show"
                , "spaceTab"
                , "main"
                , "pic");
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View convertView, Bundle savedInstanceState) {
        loadPictures();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE:
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    String dirName = data.getStringExtra("dirName");
                    if (adapter != null) {
                        // A folder is removed only when its picture count has reached zero and the
                        // name is non-empty. notifyDataSetChanged still runs in every deletion
                        // case, so the counts of remaining folders are redrawn.
                        if (adapter.countPicsInDir(dirName) == 0 && !TextUtils.isEmpty(dirName)) {
                            adapter.removeDir(dirName);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is ready before onCreateContent starts loadPictures.
        dataSource = FileBrowserManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_file_pic, null);
        gridView = convertView.findViewById(R.id.gv_image);
        setItemClickListener();
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter gone, onActivityResult skips its updates until a new load builds
        // another one.
        adapter = null;
    }

    private void setItemClickListener() {
        if (gridView == null) {
            return;
        }
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            // The fast-click guard keeps a double tap from starting the viewer twice.
            boolean isFastClick = AppUtil.isFastClick();
            if (!isFastClick) {
                Intent intent = new Intent(ActivityTracker.getContext(), FileImageActivity.class);
                // Only the grid position is passed, as the index extra.
                intent.putExtra("index", position);
                startActivityForResult(intent, REQUEST_IMAGE);
                StatisticSpec.sendNewEvent("click"
                        , "spaceTab"
                        , "main"
                        , "pic");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


}
