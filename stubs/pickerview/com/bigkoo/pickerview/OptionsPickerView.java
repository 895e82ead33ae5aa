// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
// a dialog with one to three linked columns of choices and a 确定 button. Each column is a
// ListView (tags "options1", "options2", "options3") and the button has the tag "submit", so a
// test finds them on ShadowDialog.getLatestDialog(). An item is labelled by its public
// getPickerViewText() where it has one, else by toString(). Picking in a linked column refills
// the columns after it; confirming reports the picked indexes and closes the dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends Dialog {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3);
	}

	private final ListView[] columns = new ListView[3];
	private final List<ArrayAdapter<String>> adapters = new ArrayList<ArrayAdapter<String>>();
	private final int[] selected = new int[3];
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private boolean linkage;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		Button submit = new Button(context);
		submit.setText("确定");
		submit.setTag("submit");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionsSelect(selected[0], selected[1], selected[2]);
				}
				dismiss();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity = Gravity.END;
		root.addView(submit, buttonParams);

		LinearLayout row = new LinearLayout(context);
		int height = (int) (200 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < columns.length; i++) {
			final int column = i;
			ListView list = new ListView(context);
			list.setTag("options" + (i + 1));
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					select(column, position);
				}
			});
			adapters.add(adapter);
			columns[i] = list;
			row.addView(list, new LinearLayout.LayoutParams(0, height, 1));
		}
		root.addView(row);
		setContentView(root);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		refill(0);
	}

	/** One column. */
	public void setPicker(ArrayList<T> options1Items) {
		setPicker(options1Items, null, null, false);
	}

	/** Three columns; with linkage, column 2 lists options2Items[i] and column 3 options3Items[i][j]. */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		items1 = options1Items;
		items2 = options2Items;
		items3 = options3Items;
		this.linkage = linkage;
		refill(0);
	}

	/** Lists here do not wrap around, so the setting is taken and changes nothing. */
	public void setCyclic(boolean cyclic) {
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	private void select(int column, int position) {
		selected[column] = position;
		if (linkage && column < 2) {
			refill(column + 1);
		}
	}

	/** Shows column's items with the first one picked, and so on for the columns after it. */
	private void refill(int column) {
		for (int i = column; i < columns.length; i++) {
			selected[i] = 0;
			List<T> items = itemsOf(i);
			ArrayAdapter<String> adapter = adapters.get(i);
			adapter.clear();
			columns[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
			columns[i].clearChoices();
			if (items != null) {
				for (T item : items) {
					adapter.add(label(item));
				}
				if (!items.isEmpty()) {
					columns[i].setItemChecked(0, true);
				}
			}
		}
	}

	private List<T> itemsOf(int column) {
		int first = linkage ? selected[0] : 0;
		int second = linkage ? selected[1] : 0;
		switch (column) {
		case 0:
			return items1;
		case 1:
			if (items2 == null) {
				return null;
			}
			return first < items2.size() ? items2.get(first) : Collections.<T>emptyList();
		default:
			if (items3 == null) {
				return null;
			}
			if (first < items3.size() && second < items3.get(first).size()) {
				return items3.get(first).get(second);
			}
			return Collections.<T>emptyList();
		}
	}

	private static String label(Object item) {
		if (item == null) {
			return "";
		}
		try {
			Method method = item.getClass().getMethod("getPickerViewText");
			method.setAccessible(true);
			return String.valueOf(method.invoke(item));
		} catch (NoSuchMethodException e) {
			return item.toString();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
