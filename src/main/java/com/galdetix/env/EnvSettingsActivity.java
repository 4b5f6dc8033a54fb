package com.galdetix.env;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the registered projects with their environment; a tap edits it (empty means online).
 */
public class EnvSettingsActivity extends Activity {

    private final List<String> keys = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> editEnv(keys.get(position)));
        setContentView(listView);
        refresh();
    }

    private void refresh() {
        keys.clear();
        adapter.clear();
        for (Map.Entry<String, String> entry : EnvSwitcher.getProjects().entrySet()) {
            keys.add(entry.getKey());
            adapter.add(entry.getValue() + " (" + entry.getKey() + "): "
                    + EnvSwitcher.getProjectEnv(entry.getKey()));
        }
    }

    private void editEnv(final String project) {
        final EditText input = new EditText(this);
        input.setText(EnvSwitcher.getProjectEnv(project));
        new AlertDialog.Builder(this)
                .setTitle(project)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnvSwitcher.setProjectEnv(project, input.getText().toString().trim());
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
