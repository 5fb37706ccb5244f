package courier.tracking.all.listener;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Touch listeners that react to a tap on a field's compound drawable.
 */
public class DrawableTouchListener {

    /**
     * Fires onDrawableTouch when a touch ends on the field's left compound drawable; other
     * touches go on to the field.
     */
    public abstract static class LeftDrawableTouchListener implements View.OnTouchListener {
        private final EditText editText;

        public LeftDrawableTouchListener(EditText editText) {
            this.editText = editText;
        }

        public abstract boolean onDrawableTouch();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable left = editText.getCompoundDrawables()[0];
            if (left != null && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() <= editText.getPaddingLeft() + left.getBounds().width()) {
                return onDrawableTouch();
            }
            return false;
        }
    }
}
