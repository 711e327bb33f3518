/*
 * A TextView that widens letter spacing by putting a no-break space after every character but the
 * last, then scaling each such space horizontally by (spacing + 1) / 10.
 */
package com.ixnevo.yuwen.support.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 更改TextView文字間距
 */
public class ChangeTextSpaceView extends TextView {

	private float spacing = 0f;
	private CharSequence text;

	public ChangeTextSpaceView(Context context) {
		super(context);
	}

	public ChangeTextSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeTextSpaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Keeps the raw text, so getText returns it without the inserted spaces.
		this.text = text;
		this.applySpacing();
	}

	private void applySpacing() {
		if (this.text == null)
			return;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < this.text.length(); i++) {
			builder.append(this.text.charAt(i));
			if (i + 1 < this.text.length()) {
				builder.append('\u00A0');
			}
		}
		SpannableString finalText = new SpannableString(builder.toString());
		if (builder.toString().length() > 1) {
			// The inserted spaces sit at odd indexes: "abc" becomes a, space, b, space, c, with
			// spans on 1 and 3. At spacing 0 each space is drawn at a tenth of its width, at
			// spacing 9 at full width.
			for (int i = 1; i < builder.toString().length(); i += 2) {
				finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		super.setText(finalText, BufferType.SPANNABLE);
	}

	public float getSpacing() {
		return this.spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		this.applySpacing();

	}

	@Override
	public CharSequence getText() {
		return this.text;
	}

}
