/*
 * Shows a list of QuestionInfo entries where tapping a row flips its expand flag and redraws the
 * list; the title bar's left button closes the screen.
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

public class QuestionActivity extends Activity {
    private TitleView mTitleView = null;
    private ListView mListView = null;
    
    private QuestionAdapter mQuestionAdapter = null;
    /**
     * Handed to the adapter as its data, so initQuestionInfo, which runs before the adapter is
     * created, decides what the list shows.
     */
    private ArrayList<QuestionInfo> mQuestionList = new ArrayList<QuestionInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        
        mTitleView = (TitleView)findViewById(R.id.view_titlebar);
        mListView = (ListView)findViewById(R.id.lv_question);
        
        mTitleView.setTitleTextResId(R.string.quesion);
        initQuestionInfo();
        
        // Built on the application context rather than the activity.
        mQuestionAdapter = new QuestionAdapter(getApplicationContext(), 0, mQuestionList);
        mListView.setAdapter(mQuestionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                QuestionInfo info = (QuestionInfo) mQuestionAdapter.getItem(position);
                // The flag lives on the QuestionInfo object held in the list, and
                // notifyDataSetChanged makes the adapter redraw rows in the new state.
                info.expand = !info.expand;
                mQuestionAdapter.notifyDataSetChanged();
            }
        });
    }
    
    private void initQuestionInfo() {
    }
    
    public void onViewClick(View v) {
        if (v.getId() == R.id.titlebar_iv_left) {
            finish();
        }
    }
}
