/*
 * Screen listing QuestionInfo entries in lv_question through QuestionAdapter; tapping an entry
 * flips its expand flag and redraws the list. It reuses the question layout with the quesion
 * title.
 */
package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alverio.livecontrol.model.QuestionAdapter;
import com.alverio.livecontrol.model.QuestionInfo;
import com.alverio.livecontrol.view.TitleView;

import java.util.ArrayList;

public class FunctionActivity extends Activity {

    private TitleView mTitleView = null;
    private ListView mListView = null;
    private QuestionAdapter mFunctionAdapter = null;
    /**
     * The adapter is given this list itself, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<QuestionInfo> mFunctionList = new ArrayList<QuestionInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mTitleView = (TitleView) findViewById(R.id.view_titlebar);
        mListView = (ListView) findViewById(R.id.lv_question);
        mTitleView.setTitleTextResId(R.string.quesion);
        initFunctionInfo();

        mFunctionAdapter = new QuestionAdapter(getApplicationContext(), 0, mFunctionList);
        mListView.setAdapter(mFunctionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is changed in place, then notifyDataSetChanged redraws the rows so the
                // toggled one shows its new state.
                QuestionInfo info = (QuestionInfo) mFunctionAdapter.getItem(position);
                info.expand = !info.expand;
                mFunctionAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initFunctionInfo() {

    }

    /**
     * Only the title bar's left icon is handled; it closes the screen.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                this.finish();
                break;

        }
    }
}
