/*
 * Lets the user tick which installed apps belong in the game list and sends that choice back to
 * the game screen. loadInstalledApps builds one AddGameModel per app known to AppDataCenter and
 * pre-ticks the apps named in the "localGameJson" extra. It hands that same list to
 * AddGameAdapter, whose row taps flip each model's checked flag. When the add button is pressed,
 * saveSelectedGames reads those flags and, on a worker thread, turns the ticked apps into usage
 * entries, posts them as an AddGameEvent and stores them through GameSpeedupManager.
 */
package com.zenretec.ui.game;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.game.model.AddGameEvent;
import com.zenretec.ui.game.model.AddGameModel;
import com.zenretec.ui.game.model.GameUseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddGameActivity extends ImmersiveActivity {

    private RecyclerView recyclerView;
    private AddGameAdapter adapter;
    private List<AddGameModel> gameModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddGameAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ll_backlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The screen finishes straight after the save is queued, and the saving work keeps running
        // on the worker thread after it closes.
        findViewById(R.id.tv_add_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedGames();
                finish();
            }
        });
        loadInstalledApps();
    }

    private void saveSelectedGames() {
        if (this.gameModels != null) {
            // The ticked apps are collected on the main thread, at the moment of the click, into a
            // final list that the worker thread then reads.
            final List<InstalledApp> selectedApps = new ArrayList<InstalledApp>();
            for (AddGameModel model : gameModels) {
                if (model.checked) {
                    selectedApps.add(model.app);
                }
            }
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    List<GameUseInfo> list = GameUsageLoader.getGameUseInfos(selectedApps, getApplicationContext());
                    AddGameEvent event = new AddGameEvent();
                    event.list = list;
                    // The event carries the whole new selection. The subscriber in
                    // GameSpeedupActivity replaces its grid with it, so an app unticked here drops
                    // out of that grid.
                    EventBus.getDefault().post(event);
                    GameSpeedupManager.saveSpeedupApps(selectedApps);
                }
            });
        }
    }

    private void loadInstalledApps() {
        AppDataCenter appDataCenter = AppDataCenter.getInstance(getApplicationContext());
        gameModels = new ArrayList<AddGameModel>();
        // Comma-separated package names of the games already in the list
        String local = getIntent().getStringExtra("localGameJson");
        // Splitting drops trailing empty strings, so the trailing comma that MyGameAdapter appends
        // does no harm: "a.game,b.game," becomes [a.game, b.game]. The pattern also strips spaces
        // around each comma.
        List<String> localPackages = Arrays.asList(local.split("\\s*,\\s*"));
        for (InstalledApp value : appDataCenter.getUpdatedApps().values()) {
            AddGameModel addGameModel = new AddGameModel();
            addGameModel.app = value;
            // The extra must be present. An app is pre-ticked when its package name is one of
            // the comma-separated entries in that string.
            addGameModel.checked = localPackages.contains(value.packageName);
            gameModels.add(addGameModel);
        }
        // The adapter keeps this same list object, so ticks made on the rows are written into
        // gameModels, where saveSelectedGames finds them.
        adapter.setModels(gameModels);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
