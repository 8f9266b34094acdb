/*
 * An EditText with an optional left icon and a right clear icon, which shows while the text is
 * non-empty and hides when focus is lost. The attribute constructors call readIcons to load both
 * drawables before init attaches a text watcher. After each edit the icons are redrawn and
 * IEditTextEmptyListener receives the new length. A tap released over the right icon clears the
 * text and reports length 0.
 */
package com.company.dbdr.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.company.dbdr.R;

public class CustomEditText extends EditText {
	private Context mContext;
	private Drawable imgLeftInable;
	private Drawable imgRightInable;
	private IEditTextEmptyListener emptyListener;
	private int mDrawableWidth;
	/**
	 * When false, taps on the right icon no longer clear the text, but the icon is still drawn.
	 */
	private boolean isClickRight = true;
	
	public void setEmptyListener(IEditTextEmptyListener emptyListener) {
		this.emptyListener = emptyListener;
	}
	
	public void setIsClickRightIcon(boolean isClickable){
		this.isClickRight = isClickable;
	}

	public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

	this.mContext = context;
		readIcons(attrs);

	init();
    }

	/**
	 * No attributes are read here, so both icons stay null: no clear icon is drawn and right-edge
	 * taps clear nothing.
	 */
	public CustomEditText(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	this.mContext = context;
		readIcons(attrs);

		init();
	}

	/** 布局给出的左图标, 和右边的清除图标(布局的或默认的) */
	private void readIcons(AttributeSet attrs) {
		TypedArray mArray = mContext.obtainStyledAttributes(attrs, R.styleable.custom_edittext);
		int leftId = mArray.getResourceId(R.styleable.custom_edittext_leftIcon, 0);
		if (leftId != 0) {
			imgLeftInable = mContext.getResources().getDrawable(leftId);
			// Gap between the icon and the text is the icon width plus 10 px, so a 24 px icon
			// gives 34. It stays 0 when there is no left icon.
			mDrawableWidth = imgLeftInable.getIntrinsicWidth() + 10;
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
			setCompoundDrawablePadding(mDrawableWidth);
		}
		int rightId = mArray.getResourceId(R.styleable.custom_edittext_rightIcon, 0);
		// Falls back to the built-in clear drawable, so the attribute constructors always have a
		// right icon.
		imgRightInable = mContext.getResources().getDrawable(rightId != 0 ? rightId : R.drawable.ic_edittext_clear);
		// The TypedArray is returned for reuse and must not be read after this.
		mArray.recycle();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
				
				// The listener receives 0 for empty text, otherwise the current length.
				String temp = "";
				if (!TextUtils.isEmpty(s.toString())) {
					temp = s.toString();
				}
				
				if (emptyListener != null) {
					emptyListener.contentEmpty(temp.length());
				}
			}
		});
		
		// Applies the icon state for any text the superclass constructor set before this watcher
		// was attached.
		setDrawable();
	}

	private void setDrawable() {
		if (this.length() > 0) {
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, imgRightInable, null);
			setCompoundDrawablePadding(mDrawableWidth);
		} else{
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imgRightInable != null && event.getAction() == MotionEvent.ACTION_UP && isClickRight) {
			int x = (int) event.getX();
			// x must lie between the left edge of the right drawable area (icon plus compound
			// padding) and the inner padding edge.
			boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));

			Rect rect = imgRightInable.getBounds();
			int height = rect.height();
			int y = (int) event.getY();
			// The touch band is centred vertically: with view height 100 and icon height 40,
			// distance is 30, so y must fall in (30, 70).
			int distance = (getHeight() - height) / 2;
			boolean isInnerHeight = (y > distance) && (y < (distance + height));

			if (isInnerWidth && isInnerHeight) {
				setText("");
				
				if (emptyListener != null) {
					emptyListener.contentEmpty(0);
				}
			}
		}

		// The event is still passed on, so a clearing tap is also handled as a normal tap.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			setDrawable();
		} else {
			// Losing focus hides the clear icon and keeps the left one.
			setCompoundDrawablesWithIntrinsicBounds(imgLeftInable, null, null, null);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public interface IEditTextEmptyListener {
		public void contentEmpty(int strLength);
	}
}
