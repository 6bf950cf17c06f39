/*
 * Routes gestures on a TileGrid to single cells. On touch down it asks the grid for the first hit
 * cell that has a listener and stores it in the grid's hitCell field; every other callback
 * forwards its event to that cell's listener. Only touch down runs the hit test, so later events
 * go to the cell chosen at the last touch down, or nowhere if none was found. The node given to
 * the base constructor is either the grid or the parent passed to the grid.
 */
package com.engine.core.scene.node.tilegrid;

import android.view.MotionEvent;

import com.b.a.d.gesture.GestureHandler;
import com.engine.core.scene.node.Node;
import com.engine.core.util.SceneUtils;

class TileGridTouchHandler extends GestureHandler {
    
    /**
     * Grid whose cells are tested and whose hitCell field keeps the chosen cell between callbacks.
     */
    final TileGrid owner;
    
    TileGridTouchHandler(TileGrid grid, Node node) {
        super(node);
        this.owner = grid;
    }
    
    @Override
    public void onTouchDown(MotionEvent event) {
        // The first two entries of the returned array are used as the x and y of the hit test.
        float[] coords = SceneUtils.getTouchPoint(event);
        // Overwritten on each touch down, with null when no cell with a listener is hit, which
        // silences the following events.
        owner.hitCell = owner.findCellAt(coords[0], coords[1]);
        
        if (owner.hitCell != null) {
            // Checked again in every callback because the listener may have been replaced by
            // setListener(null) since touch down.
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchDown(event);
            }
        }
    }
    
    @Override
    public void onTouchFling(MotionEvent event1, MotionEvent event2) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchFling(event1, event2);
            }
        }
    }
    
    @Override
    public void onTouchScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchScroll(event1, event2, distanceX, distanceY);
            }
        }
    }
    
    @Override
    public void onTouchUp(MotionEvent event) {
        // hitCell is not cleared here, so events after touch up still reach the same cell until
        // the next touch down.
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchUp(event);
            }
        }
    }
    
    @Override
    public void onTouchDrag(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchDrag(event1, event2, distanceX, distanceY);
            }
        }
    }
    
    @Override
    public void onTouchCancel(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchCancel(event);
            }
        }
    }
    
    @Override
    public void onTouchMove(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchMove(event);
            }
        }
    }
    
    @Override
    public void onTouchHover(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchHover(event);
            }
        }
    }
    
    @Override
    public void onTouchStart(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchStart(event);
            }
        }
    }
    
    @Override
    public void onTouchEnd(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchEnd(event);
            }
        }
    }
    
    @Override
    public void onTouchLongPress(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchLongPress(event);
            }
        }
    }
    
    @Override
    public void onTouchSingleTap(MotionEvent event) {
        // Taps are forwarded only to the cell chosen at touch down, even if the tap position
        // differs.
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchSingleTap(event);
            }
        }
    }
    
    @Override
    public void onTouchDoubleTap(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchDoubleTap(event);
            }
        }
    }
    
    @Override
    public void onTouchDoubleTapEvent(MotionEvent event) {
        if (owner.hitCell != null) {
            if (owner.hitCell.gestureListener != null) {
                owner.hitCell.gestureListener.onTouchDoubleTapEvent(event);
            }
        }
    }
    
}
