/*
 * A GestureDetector decides whether a touch is a tap or a long press. onInterceptTouchEvent feeds
 * it each event that lands on a row and reports taps itself, while the detector's onLongPress
 * reports long presses. Interception always returns false, so the RecyclerView keeps scrolling and
 * rows keep their own touch handling.
 */
package app.shared.guide.core.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into onClick/onLongClick calls with the
 * row's adapter position. The callback is also a ListView item listener.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback extends AdapterView.OnItemClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the lifting
                // event of a tap, and that result is what triggers onClick in
                // onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Because of the &&, the detector sees only events over a row, so a gesture that starts
        // over empty space never reaches it.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
