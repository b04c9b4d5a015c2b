package com.meltenor.datewidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows visibleItems rows of its adapter with the current item in the middle
 * between two lines. Dragging moves the rows; whenever an item crosses the middle it becomes the
 * current item and the changing listeners hear of it. On release the wheel snaps to the current item.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	// The rows around the current item, built from the adapter and drawn by hand
	private LinearLayout itemsLayout;
	private boolean itemsValid = false;
	private int itemHeight;
	// How far the rows are moved down from rest, within half an item
	private float scrollingOffset = 0;
	private float lastY;
	private ValueAnimator snapper;
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scrollingOffset = 0;
		changeCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private void changeCurrentItem(int index) {
		int oldValue = currentItem;
		currentItem = index;
		itemsValid = false;
		invalidate();
		if (oldValue != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, index);
			}
		}
	}

	/**
	 * Puts the current item and enough rows on each side to fill the view into itemsLayout, each
	 * row rowHeight high (WRAP_CONTENT to measure them).
	 */
	private void buildItems(int rowHeight) {
		itemsLayout.removeAllViews();
		int half = visibleItems / 2;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - half - 1; i <= currentItem + half + 1; i++) {
			View item = (i >= 0 && i < count) ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems(ViewGroup.LayoutParams.WRAP_CONTENT);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(unspecified, unspecified);
		// Empty rows can come out lower than text rows, so every row gets the highest one's height
		itemHeight = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
		}
		itemsValid = false;
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!itemsValid) {
			buildItems(itemHeight);
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
			itemsValid = true;
		}
		// The current item is child half + 1 of itemsLayout; its top goes to the middle row
		float centerTop = (getHeight() - itemHeight) / 2f;
		canvas.save();
		canvas.translate(0, centerTop + scrollingOffset - (visibleItems / 2 + 1) * itemHeight);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (snapper != null) {
				snapper.cancel();
			}
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scroll(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snap();
			break;
		}
		return true;
	}

	/** Moves the rows by dy; each time an item passes the middle it becomes current. */
	private void scroll(float dy) {
		int count = viewAdapter.getItemsCount();
		scrollingOffset += dy;
		while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
			scrollingOffset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (scrollingOffset < -itemHeight / 2f && currentItem < count - 1) {
			scrollingOffset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		// At the first or last item the rows stop half an item past it
		scrollingOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollingOffset));
		invalidate();
	}

	/** Slides the rows back so the current item sits exactly in the middle. */
	private void snap() {
		snapper = ValueAnimator.ofFloat(scrollingOffset, 0);
		snapper.setDuration(200);
		snapper.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		snapper.start();
	}
}
