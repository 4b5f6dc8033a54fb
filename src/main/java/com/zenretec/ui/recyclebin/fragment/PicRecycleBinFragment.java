/*
 * Shows the picture tab of the recycle bin as a three-column grid, fed by a presenter taken from
 * RecycleBinPresenterFactory. The presenter pushes full lists through onDataChanged and removals
 * through onRemovedData. Both rebuild the local files list, hand it to the adapter via
 * setupAdapter and toggle the empty view. Selection changes, from one cell or from onCheckAll,
 * become File lists forwarded to the base-class listener, which is also told whether the page is
 * empty. The fragment registers with the presenter in onCreate and unregisters in onDestroy, while
 * a shortcut button adds a home-screen shortcut and shows a dialog built on first use.
 */
package com.zenretec.ui.recyclebin.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrevik.libclean.recyclebin.IRecycleBinPresenter;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.app.core.SortableEntry;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.recyclebin.adapter.RecycleBinPicGridAdapter;
import com.zenretec.ui.recyclebin.adapter.SpaceItemDecoration;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.ShortcutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PicRecycleBinFragment extends BaseRecycleBinFragment implements IRecycleBinPresenter.OnDataChangedListener<SortableEntry> {

    private View emptyView;
    private TextView emptyText;
    /**
     * Null until the first onDataChanged, which always leaves it non-null; the adapter receives
     * copies of this list but shares its entries.
     */
    private List<SortableEntry> files;
    private RecyclerView recyclerView;
    private RecycleBinPicGridAdapter adapter;
    private MarketDialog dialog;
    private IRecycleBinPresenter<SortableEntry> presenter;

    private TextView addShortcutView;

    {
        // Runs at construction, before onCreate, so the presenter is ready when registration
        // happens there; the cast is unchecked.
        presenter = (IRecycleBinPresenter<SortableEntry>) RecycleBinPresenterFactory.getPresenter(0);
    }

    public static PicRecycleBinFragment newInstance() {
        return new PicRecycleBinFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter != null) {
            presenter.registerDataChangeListener(this);
        }
    }

    @Override
    public IRecycleBinPresenter<? extends SortableEntry> getItemRecycleBinPresenter() {
        // Falls back to the factory default when the typed lookup returned null.
        return presenter == null ? RecycleBinPresenterFactory.getDefaultPresenter() : presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pic_recycle_bin, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list);
        emptyView = rootView.findViewById(R.id.ll_pic_rb_empty);
        emptyText = rootView.findViewById(R.id.tv_empty_pic);

        addShortcutView = rootView.findViewById(R.id.tv_add_shortcut);
        addShortcutView.setOnClickListener(view -> onShortcutClick(view));

        // onDataChanged and showEmpty use recyclerView, emptyView and emptyText, so these are
        // bound and the adapter is built before loadData asks the presenter for data.
        setupAdapter();
        loadData();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("recyclepic").setPageName("list").build());
        return rootView;
    }

    private void loadData() {
        if (presenter != null) {
            presenter.onInitData();
        }
    }

    private void onShortcutClick(View view) {
        if (getActivity() != null) {
            ShortcutHelper.addRecycleBinShortcut(getActivity());
            showShortcutDialog();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("recyclepic").setPosition("shortcut").build());

        }
    }

    private void setupAdapter() {
        // Builds the grid on the first call and again whenever the RecyclerView has no adapter, as
        // after the view is recreated; otherwise the adapter's contents are replaced wholesale
        // with files.
        if (adapter == null || recyclerView.getAdapter() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);

            // files may still be null here, in which case the adapter starts empty.
            adapter = new RecycleBinPicGridAdapter(getActivity(), files);

            int space = ScreenUtils.dp2px(9.0F);
            SpaceItemDecoration decoration = new SpaceItemDecoration(space, 0, space, 0);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);

            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Turning off change animations keeps notifyItemChanged on a check toggle from
            // cross-fading the cell.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }

            adapter.setOnDataChangeListener((filePath, checked) -> onItemCheckChanged(filePath, checked));
        } else {
            adapter.updateData(files, true);
        }
    }

    private void onItemCheckChanged(String filePath, boolean isChecked) {
        // Wraps the single path in a one-element list to fit the listener's list-based signature.
        List<File> files = new ArrayList<>(1);
        files.add(new File(filePath));
        notifyCheckChanged(files, isChecked);
    }

    @Override
    public void onDataChanged(List<SortableEntry> dumpFiles, Looper looper) {
        // Presenter callbacks may arrive while the fragment is not added, when getString and the
        // views could not be used.
        if (!isAdded()) {
            return;
        }
        if (EmptyUtils.isCollectionEmpty(dumpFiles)) {
            // Clearing in place, or creating an empty list, keeps files non-null for the checks
            // below.
            if (files != null) {
                files.clear();
            } else {
                files = new ArrayList<>();
            }
        } else {
            // Copied, so later changes to the presenter's list do not alter this fragment's list.
            files = new ArrayList<>(dumpFiles);
        }

        if (EmptyUtils.isCollectionEmpty(files)) {
            showEmpty(true, getString(R.string.empty_recycle_bin_desc));
            setupAdapter();
        } else {
            showEmpty(false, "");
            setupAdapter();
        }
    }

    /**
     * Also tells the base listener whether the page is empty, so the host can react to this tab's
     * state.
     */
    private void showEmpty(boolean empty, String desc) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(desc);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onPageDataEmpty(empty);
        }
    }

    @Override
    public void onRemovedData(List<String> removedFilePaths, boolean isRestore) {
        if (!isAdded()) {
            return;
        }
        if (files != null) {

            // Removes only the first entry matching each non-empty path; files is then pushed to
            // the adapter so the grid drops those entries.
            for (String filePath : removedFilePaths) {
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                for (Iterator<SortableEntry> iterator = files.iterator(); iterator.hasNext(); ) {
                    SortableEntry file = iterator.next();
                    if (TextUtils.equals(filePath, file.path)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            setupAdapter();
            // The empty message depends on whether the last items were restored or deleted; a
            // non-empty result leaves the empty view as it was.
            if (EmptyUtils.isCollectionEmpty(files)) {
                showEmpty(true, getString(isRestore ? R.string.empty_recycle_bin_desc : R.string.empty_del_recycle_bin_desc));
            }
        }
    }

    @Override
    public boolean pageVisible() {
        return isVisible();
    }

    @Override
    public void onCheckAll(boolean checked) {
        if (!isAdded() || files == null) {
            return;
        }
        // selectAll marks every entry and refreshes the grid first, so the reported files match
        // what is shown.
        selectAll(checked);

        // This local shadows the field. The loop below reads this.files, and its update clause
        // adds each entry's file after next() returns it, so every entry is reported.
        List<File> files = new LinkedList<>();
        SortableEntry file;
        for (Iterator<SortableEntry> iterator = this.files.iterator(); iterator.hasNext(); files.add(new File(file.path))) {
            file = iterator.next();
        }

        notifyCheckChanged(files, checked);
    }

    private void selectAll(boolean selectAll) {
        if (files == null) {
            return;
        }
        for (SortableEntry file : files) {
            file.checked = selectAll;
        }
        setupAdapter();
    }

    private void showShortcutDialog() {
        // Built once and reused; its button dismisses that same instance.
        if (dialog == null && getActivity() != null) {
            dialog = new MarketDialog(getActivity())
                    .setTitleText("已尝试添加到桌面")
                    .setMessage(R.string.recycle_bin_short_cut_dialog_content)
                    .setSingleButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterDataChangeListener(this);
        }
    }

}
