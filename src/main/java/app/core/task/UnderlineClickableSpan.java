/*
 * A clickable text span that forwards clicks to an optional listener and draws its text in the
 * color field, underlined according to the underline flag.
 */
package app.core.task;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 下划线点击事件
 */
public class UnderlineClickableSpan extends ClickableSpan {
    // 字体颜色
    public int color = 0;
    // 点击事件监听器
    public View.OnClickListener listener = null;
    // 是否显示下划线
    public boolean underline;

    @Override
    public void onClick(@NonNull View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The color is an ARGB int, so the default 0 draws the text fully transparent.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
