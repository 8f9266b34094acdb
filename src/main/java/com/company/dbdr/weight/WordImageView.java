/*
 * An ImageView that draws its content description as white, centered 12sp text on top of its
 * image, so an image-only button can carry a label.
 */
package com.company.dbdr.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 只有图片的按钮: 把按钮的文字 (contentDescription) 写在图片中间
 */
public class WordImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is in scaled pixels, so it follows the user's font scale as well as the
		// screen density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// The baseline is placed so the text box is centered vertically; ascent is negative.
			// For a height of 100 with ascent -11 and descent 3, (100 + 11 - 3) / 2 gives a
			// baseline at 54.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
