/*
 * Handles touches on a ScrollLayer and decides, on the first scroll movement, whether the gesture
 * scrolls the layer vertically or goes to the handler of the node under the finger. It writes the
 * layer's offset, damping and dragging fields, and the layer's onUpdate uses them to move the
 * content. A touch up or cancel ends the gesture, forwards the event to the delegate and drops it.
 */
package com.b.a.d.scroll;

import android.view.MotionEvent;

import com.b.a.render.MathUtil;
import com.b.a.d.gesture.GestureHandler;
import com.engine.core.scene.node.Node;
import com.engine.core.util.SceneUtils;

class ScrollGestureListener extends GestureHandler {

	private boolean firstMove = false;
	private boolean scrolling = false;
	
	private GestureHandler delegate;
	
	/**
	 * Target y at touch down; scroll offsets are measured from it.
	 */
	float startOffset;
	
	final ScrollLayer owner;
	
	ScrollGestureListener(ScrollLayer owner, Node node) {
		super(node);
		this.owner = owner;
	}
	
	@Override
	public void onTouchDown(MotionEvent e) {
		owner.damping = ScrollLayer.FAST_DAMPING;
		
		float[] local = SceneUtils.getTouchPoint(e);
		// Hit testing the content lets a child with its own handler still get taps and horizontal
		// drags.
		Node hitNode = owner.target.hitTest(local[0], local[1], false);		
		if(hitNode != null && hitNode.getGestureHandler() != null) {
			delegate = hitNode.getGestureHandler();
			delegate.onTouchDown(e);
		}
		
		startOffset = owner.offset = owner.target.getPosition().y;
		owner.target.setAnimating(true);
		
		scrolling = false;
		firstMove = true;
		
		owner.dragging = true;
	}

	@Override
	public void onTouchFling(MotionEvent e1, MotionEvent e2) {
		if(delegate != null) {
			delegate.onTouchFling(e1, e2);
		}
	}
	
	@Override
	public void onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		owner.damping = ScrollLayer.MIN_DAMPING;
		
		if(scrolling) {
			// Only applies once the gesture has been taken as a scroll.
			owner.offset = MathUtil.fling(owner.offset, distanceY);
		} else {
			owner.damping = ScrollLayer.MIN_DAMPING;
		}
	}
	
	@Override
	public void onTouchCancel(MotionEvent e) {
		firstMove = true;
		scrolling = false;
		
		owner.dragging = false;
		
		if(delegate != null) {
			delegate.onTouchCancel(e);
			delegate = null;
		}			
	}

	@Override
	public void onTouchMove(MotionEvent e) {
		owner.damping = ScrollLayer.MIN_DAMPING;
	}
	
	@Override
	public void onTouchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        owner.damping = ScrollLayer.FAST_DAMPING;

		// The first move decides whether this gesture scrolls or goes to the delegate.
		if(firstMove) {
			firstMove = false;
			// Ties go to the delegate: distanceX 3 and distanceY 3 do not scroll.
			scrolling = Math.abs(distanceY) > Math.abs(distanceX);
		}
		
		if(scrolling) {
			// Moving the finger up 40 pixels makes e2.getY() 40 less than e1.getY(), so the offset
			// grows by 40 from its start.
			owner.offset = startOffset + (e1.getY() - e2.getY());		
           	owner.offset = MathUtil.clamp(owner.offset, owner.maxOffset, owner.minOffset);
		} else if(delegate != null) {
			delegate.onTouchScroll(e1, e2, distanceX, distanceY);
		}
	}
	
	@Override
	public void onTouchUp(MotionEvent e) {
		firstMove = true;
		scrolling = false;
		
		owner.dragging = false;
		
		if(delegate != null) {		
			delegate.onTouchUp(e);
			delegate = null;
		}
	}
}
