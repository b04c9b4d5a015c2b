package com.meltenor.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Sliding on/off switch drawn from bitmaps: the background, and a knob that sits at the left when
 * off and at the right when on. A tap, or a drag released past the middle, changes the state and
 * then tells the listener. setSwitchState changes it silently.
 */
public class MySlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap switchOnBkg, switchOffBkg, slipBtn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;
	// While the finger is down the knob follows it
	private boolean isSliding = false;
	private float downX, currentX;

	public MySlipSwitch(Context context) {
		super(context);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
		this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
		this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
		this.slipBtn = BitmapFactory.decodeResource(getResources(), slipBtn);
		requestLayout();
		invalidate();
	}

	/** Sets the state without calling the listener. */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(switchOffBkg.getWidth(), switchOffBkg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bkg = isSwitchOn ? switchOnBkg : switchOffBkg;
		canvas.drawBitmap(bkg, 0, 0, null);
		float maxLeft = bkg.getWidth() - slipBtn.getWidth();
		float left;
		if (isSliding) {
			left = Math.max(0, Math.min(maxLeft, currentX - slipBtn.getWidth() / 2f));
		} else {
			left = isSwitchOn ? maxLeft : 0;
		}
		canvas.drawBitmap(slipBtn, left, (bkg.getHeight() - slipBtn.getHeight()) / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = currentX = event.getX();
			isSliding = true;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			isSliding = false;
			boolean newState;
			if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				newState = !isSwitchOn;
			} else {
				newState = event.getX() >= getWidth() / 2f;
			}
			if (newState != isSwitchOn) {
				isSwitchOn = newState;
				if (onSwitchListener != null) {
					onSwitchListener.onSwitched(isSwitchOn);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isSliding = false;
			break;
		}
		invalidate();
		return true;
	}
}
