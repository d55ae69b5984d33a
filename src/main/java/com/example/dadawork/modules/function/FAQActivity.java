/*
 * Shows frequently asked questions as two-line rows, pairing each entry of faq_questions with the
 * entry at the same index of faq_answers.
 */
package com.example.dadawork.modules.function;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.dadawork.modules.BaseActivity;
import com.example.vxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题
 */
public class FAQActivity extends BaseActivity<Object> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		String[] questions = getResources().getStringArray(R.array.faq_questions);
		String[] answers = getResources().getStringArray(R.array.faq_answers);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Loops over the questions, so faq_answers must have at least as many entries.
		for (int i = 0; i < questions.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("question", questions[i]);
			row.put("answer", answers[i]);
			rows.add(row);
		}
		ListView lvFaq = (ListView) findViewById(R.id.lvFaq);
		lvFaq.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "question", "answer" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
