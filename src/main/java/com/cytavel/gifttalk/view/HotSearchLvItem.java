/*
 * Builds one horizontal row of tappable search-term labels, each inflated from the same text
 * layout. countItemsFitting measures, with that layout's paint and padding, how many strings from
 * a start index fit across the screen. A caller can use that count to choose the strings it passes
 * to setItems, which rebuilds the row. Each tap reports the tapped label's text to the registered
 * OnItemClickListener.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.component.util.DensityUtil;

import java.util.List;

public class HotSearchLvItem extends LinearLayout {

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(String clickedItem);
	}

	public HotSearchLvItem(Context context) {
		super(context);

		initView();
	}

	public HotSearchLvItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotSearchLvItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		setOrientation(HORIZONTAL);
		// AbsListView params are used because the row is placed as a list item; it wraps its
		// content in both directions.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		// These 3dp left and 12dp right paddings are the starting width that countItemsFitting
		// adds item widths to.
		setPadding(DensityUtil.dip2px(3.0F), 0, DensityUtil.dip2px(12.0F), 0);
		setLayoutParams(layoutParams);
	}

	/**
	 * 计算在一行显示的个数
	 */
	public int countItemsFitting(List<String> list, int start) {
		float total_width = getPaddingLeft() + getPaddingRight();
		int count = 0;

		// A template view inflated only to measure text with the same paint and padding the real
		// labels use. With a null parent it normally carries no layout params, so the 9dp fallback
		// below applies, matching the left margin setItems gives each label.
		TextView tv = (TextView) View.inflate(getContext(), R.layout.hotsearch_lv_item_tv, null);
		LayoutParams lp = (LayoutParams) tv.getLayoutParams();

		for (int i = start; i < list.size(); i++) {
			float item_width;

			TextPaint tp = tv.getPaint();
			tv.setText(list.get(i));
			// Width of one label is its horizontal padding plus its measured text width.
			item_width = tv.getPaddingLeft() + tp.measureText(list.get(i))
					+ tv.getPaddingRight();

			total_width += item_width;

			if (lp == null) {
				total_width += DensityUtil.dip2px(9.0F);
			} else {
				total_width += (lp.leftMargin + lp.rightMargin);
			}

			// Counting stops at the first label that overflows, so the result counts consecutive
			// items from start and may be 0. Example at 3x density: 45px padding, labels of 300px
			// plus 27px margin give 372, 699, 1026, then 1353 > 1080, so 3.
			if (total_width <= DensityUtil.screenWidth) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	public void setItems(final List<String> list, int row) {
		// Clearing first lets the same row be rebound without keeping old labels.
		removeAllViews();

		for (String item : list) {
			final TextView textView = (TextView) View.inflate(getContext(),
					R.layout.hotsearch_lv_item_tv, null);
			LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) textView
					.getLayoutParams();
			// Margins and the 29dp height are only applied when the inflated label has no params.
			// Row 0 gets a 12dp top margin, row 2 a 12dp bottom margin, and every other row only
			// the 9dp left margin.
			if (lparams == null) {
				lparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						DensityUtil.dip2px(29.0F));
				if (row == 0) {
					lparams.setMargins(DensityUtil.dip2px(9.0F), DensityUtil.dip2px(12.0F), 0, 0);
				} else if (row == 2) {
					lparams.setMargins(DensityUtil.dip2px(9.0F), 0, 0, DensityUtil.dip2px(12.0F));
				} else {
					lparams.setMargins(DensityUtil.dip2px(9.0F), 0, 0, 0);
				}
				textView.setLayoutParams(lparams);
			}
			textView.setText(item);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The label's current text is read at click time and handed to the
						// listener; with no listener set, taps do nothing.
						onItemClickListener.onItemClick(textView.getText()
								.toString());
					}
				}
			});
			// Shown by module.search's SearchActivity, which has no night mode.
			textView.setBackgroundResource(R.drawable.ic_channel_item_light_bg);
			addView(textView);
		}

	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
