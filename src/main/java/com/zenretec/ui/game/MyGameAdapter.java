/*
 * Binds the game grid of GameSpeedupActivity from a mixed list of GameUseInfo entries and one
 * AddGameItem tile, all drawn with a single item layout and holder type. onBindViewHolder picks
 * the look by the item's class. Games show an icon, a bold name and an optional play time. The add
 * tile shows a fixed image and label and opens AddGameActivity with the package names of the games
 * now listed, so that screen can pre-tick them.
 */
package com.zenretec.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.game.model.AddGameItem;
import com.zenretec.ui.game.model.GameUseInfo;

import java.util.ArrayList;
import java.util.List;

public class MyGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the adapter's own copy of the item references made in setItems. Any item that is
     * neither a GameUseInfo nor an AddGameItem binds to nothing.
     */
    private List<Object> mTargetEntityViewModels = new ArrayList();
    private Activity activity;
    private LayoutInflater mInflater;

    public MyGameAdapter(Activity activity) {
        this.activity = activity;
    }

    private void bindGame(MyGameViewHolder gameViewHolder, final GameUseInfo gameUseInfo) {
        gameViewHolder.icon.setImageURI(UriUtil.parseUriOrNull("app://" + gameUseInfo.mPackageName));
        gameViewHolder.nameText.setText(gameUseInfo.mAppName);
        // The colour and typeface are set for every game because a recycled holder may last have
        // shown the add tile, which uses another colour and normal weight.
        gameViewHolder.nameText.setTextColor(ActivityTracker.getContext().getResources().getColor(R.color.color_text1));
        gameViewHolder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The play time is shown only when it is positive. INVISIBLE rather than GONE keeps the
        // view's space in the layout.
        if (gameUseInfo.mTotalTimeInForeground > 0) {
            gameViewHolder.durationText.setText(GameUsageLoader.toHours(gameUseInfo.mTotalTimeInForeground) + "小时");
            gameViewHolder.durationText.setVisibility(View.VISIBLE);
        } else {
            gameViewHolder.durationText.setVisibility(View.INVISIBLE);
        }
        // Clears any add-tile listener a recycled holder may still carry, so tapping a game does
        // nothing.
        gameViewHolder.itemView.setOnClickListener(null);
    }

    public void setItems(List<Object> list) {
        // Clearing first means a null or empty input empties the grid instead of keeping old
        // items.
        this.mTargetEntityViewModels.clear();
        if (list != null && !list.isEmpty()) {
            this.mTargetEntityViewModels.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mTargetEntityViewModels == null ? 0 : this.mTargetEntityViewModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // With a single view type, every holder is a MyGameViewHolder.
        if (viewHolder instanceof MyGameViewHolder) {
            Object item = this.mTargetEntityViewModels.get(position);
            if (item instanceof GameUseInfo) {
                GameUseInfo gameUseInfo = (GameUseInfo) item;
                bindGame(
                        (MyGameViewHolder) viewHolder,
                        gameUseInfo
                );
            } else if (item instanceof AddGameItem) {
                MyGameViewHolder myGameViewHolder = (MyGameViewHolder) viewHolder;
                myGameViewHolder.icon.setImageResource(R.drawable.bg_add_game_btn);
                myGameViewHolder.durationText.setVisibility(View.INVISIBLE);
                myGameViewHolder.nameText.setText("添加游戏");
                myGameViewHolder.nameText.setTextColor(ActivityTracker.getContext().getResources().getColor(R.color.color_add_game_btn));
                myGameViewHolder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is read at click time, so it reflects the latest setItems.
                        // Example: the games "a.game" and "b.game" give "a.game,b.game,", and
                        // AddGameActivity's split drops the empty part after the last comma.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Object mTargetEntityViewModel : mTargetEntityViewModels) {
                            if (mTargetEntityViewModel instanceof GameUseInfo) {
                                stringBuilder.append(((GameUseInfo) mTargetEntityViewModel).mPackageName);
                                stringBuilder.append(",");
                            }
                        }
                        // The activity is started without a result. The new selection comes back
                        // through AddGameEvent on EventBus.
                        Intent intent = new Intent(activity, AddGameActivity.class);
                        intent.putExtra("localGameJson", stringBuilder.toString());
                        activity.startActivity(intent);
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                .setActionId("click")
                                .setType("add")
                                .setPageName("gameboost")
                                .build());
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The inflater is created from the first parent's context and reused for every later item.
        if (this.mInflater == null) {
            this.mInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View itemView = this.mInflater.inflate(R.layout.layout_mygame_item, viewGroup, false);
        return new MyGameViewHolder(itemView);
    }
}
