/*
 * Quantity stepper. Minus and plus keep currentCount between a minimum of 1 and maxCount, and swap
 * the button images between normal and disabled in day or night style. Every touch release
 * schedules message 100 for 500ms later, and every touch down cancels it. A burst of taps
 * therefore sends the listener one count request, about half a second after the last release.
 * setLimitsWithListener must run before the first tap, since the handler calls the listener
 * without a null check and maxCount starts at 0.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.component.util.Logger;

public class ShopCountView extends LinearLayout implements View.OnTouchListener {
	private TextView countView;
	private ImageView minusView;
	private ImageView plusView;
	/**
	 * stockLimited 1 selects the out-of-stock toast, and any other value the purchase-limit toast.
	 */
	private int minCount, currentCount, maxCount, stockLimited;
	private OnCountRequestListener countListener;
	/**
	 * The handler is created on the thread that builds the view, so the request runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				Logger.log("shop ount request");
				countListener.onCountRequested(getCurrentCount());
			}
		}
	};

	public interface OnCountRequestListener {
		public void onCountRequested(int count);
	}

	public ShopCountView(Context context) {
		super(context);
		minCount = 1;
		currentCount = 1;
		inflate(getContext(), R.layout.shop_count_view, this);
		initView();
	}

	public ShopCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		minCount = 1;
		currentCount = 1;
		inflate(getContext(), R.layout.shop_count_view, this);
		initView();
	}

	public ShopCountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		countView = (TextView) findViewById(R.id.count);
		minusView = (ImageView) findViewById(R.id.count_minus);
		plusView = (ImageView) findViewById(R.id.count_plus);
		countView.setOnTouchListener(this);
		minusView.setOnTouchListener(this);
		plusView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up are acted on. True is always returned, so all three views, including
		// the count text, consume their touches.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(100);
				break;
			case MotionEvent.ACTION_UP:
				if (v.getId() == R.id.count_minus) {
					// At the minimum the minus tap does nothing but still schedules a request.
					if (currentCount > minCount) {
						currentCount--;
						countView.setText(currentCount + "");
						// The context must be a BaseActivity for the night-mode check.
						plusView.setImageResource(
								((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_increase_normal_nightmode
								: R.drawable.btn_increase_normal);
						EventTracker.getInstance(getContext()).trackEvent("settlement", "buy_quantity_reduce", 0);
						if (currentCount == minCount) {
							minusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_reduce_disabled_nightmode
									: R.drawable.btn_reduce_disabled);
						} else {
							minusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_reduce_normal_nightmode
									: R.drawable.btn_reduce_normal);
						}
					}
				} else if (v.getId() == R.id.count_plus) {
					// While maxCount is 0, every plus tap goes to a toast.
					if (currentCount < maxCount) {
						currentCount++;
						countView.setText(currentCount + "");
						minusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_reduce_normal_nightmode
								: R.drawable.btn_reduce_normal);
						if (currentCount == maxCount) {
							plusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_increase_disabled_nightmode
									: R.drawable.btn_increase_disabled);
						} else {
							plusView.setImageResource(!((BaseActivity)getContext()).isNightMode()
									? R.drawable.btn_increase_normal : R.drawable.btn_increase_normal_nightmode);
						}
						EventTracker.getInstance(getContext()).trackEvent("settlement", "buy_quantity_add", 0);
					} else {
						if (stockLimited == 1) {
							Toast.makeText(getContext(), "^_^没有这么多库存了哦...", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getContext(), "^_^超出限购范围了哦...", Toast.LENGTH_LONG).show();
						}

					}
				}
				// Example: releases at 0, 300 and 700ms; each following down cancels the pending
				// message, so one request goes out at 1200ms with the final count.
				handler.sendEmptyMessageDelayed(100, 500);
				break;
		}
		return true;
	}

	/**
	 * The button images are not updated here; setCountText refreshes them.
	 */
	public void setLimits(int maxCount, int stockLimited) {
		this.maxCount = maxCount;
		this.stockLimited = stockLimited;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setLimitsWithListener(int maxCount, int stockLimited, OnCountRequestListener listener) {
		setLimits(maxCount, stockLimited);
		this.countListener = listener;
	}

	public void setCountText(String text) {
		countView.setText(text);
		// The text must be a decimal integer, or parsing throws. The count is not clamped and the
		// listener is not called.
		currentCount = Integer.parseInt(text);
		if (currentCount == minCount) {
			minusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_reduce_disabled_nightmode
					: R.drawable.btn_reduce_disabled);
		} else {
			minusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_reduce_normal_nightmode
					: R.drawable.btn_reduce_normal);
		}
		if (currentCount == maxCount) {
			plusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_increase_disabled_nightmode
					: R.drawable.btn_increase_disabled);
		} else {
			plusView.setImageResource(((BaseActivity)getContext()).isNightMode() ? R.drawable.btn_increase_normal_nightmode
					: R.drawable.btn_increase_normal);
		}
	}
}
