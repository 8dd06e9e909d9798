/*
 * Turns touches on a RecyclerView into click and long-click callbacks for the item view under the
 * finger, using a GestureDetector. onInterceptTouchEvent passes every event to the detector and
 * reports a click when the detector handles the event that ends a single tap. Long presses are
 * reported from inside the detector's listener. It always returns false, so the RecyclerView keeps
 * its own scrolling and touch handling.
 */
package com.privivik.setcallertune.AppData.Wallpepar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report the up event of a tap as handled, which
                // is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && listener != null) {

                    // The position comes from getChildAdapterPosition and can be
                    // RecyclerView.NO_POSITION for a view that is not bound to an adapter item.
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));

                }
            }
        });
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View child = view.findChildViewUnder(e.getX(), e.getY());

        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {

            listener.onItemClick(child, view.getChildAdapterPosition(child));

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }
}
