/*
 * Lets the user pick an icon from a grid, starting with the index passed in the "index" extra
 * (default 0). Taps move the selection, and the confirm button returns the chosen index under
 * "index" with RESULT_OK.
 */
package com.cyravel.android.inpno.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.SelectFaviconAdapter;

public class SelectFaviconActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private SelectFaviconAdapter mAdapter;
    /**
     * Chosen grid position. It is replaced in onCreate by the intent value and then by each tap.
     */
    private int mIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        setContentView(R.layout.activity_selectfavicon);
        GridView mGridView = findViewById(R.id.gridView);
        mAdapter = new SelectFaviconAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        findViewById(R.id.confirm).setOnClickListener(this);
        mIndex = i.getIntExtra("index",0);

        mAdapter.setSelected(mIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mIndex = position;
        mAdapter.setSelected(position);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button uses this listener, so any click here confirms.
        modifyFavicon();
    }

    private void modifyFavicon() {
        Intent intent = new Intent();
        // Sends back the last selected position.
        intent.putExtra("index",mIndex);
        setResult(RESULT_OK,intent);
        finish();
    }
}
