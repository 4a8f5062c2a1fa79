/*
 * Binds QuestionInfo items to question-and-answer rows. Each row always shows the question, shows
 * the answer only when the item's expand flag is set, and switches its arrow icon to match.
 */
package com.alverio.livecontrol.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.livecontrol.R;

import java.util.List;

@SuppressLint("InflateParams")
public class QuestionAdapter extends ArrayAdapter<QuestionInfo> {

	public QuestionAdapter(Context context, int resource, List<QuestionInfo> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rootView = convertView;

		// A recycled row is reused as it is; a new one is inflated without a parent, which the
		// class-level SuppressLint covers.
		if (rootView == null) {
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_item, null);
		}

		QuestionInfo info = getItem(position);

		TextView questionTV = (TextView) rootView.findViewById(R.id.tv_question);
		TextView answerTV = (TextView) rootView.findViewById(R.id.tv_answer);
		ImageView expandIV = (ImageView) rootView.findViewById(R.id.iv_expand);

		questionTV.setText(info.question);
		answerTV.setText(info.answer);
		// GONE removes the answer from the layout, so a collapsed row takes only the question's
		// height.
		answerTV.setVisibility(info.expand ? View.VISIBLE : View.GONE);
		expandIV.setImageResource(info.expand ? R.drawable.right : R.drawable.down);

		return rootView;
	}
}
