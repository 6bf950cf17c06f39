/*
 * Renders into offscreen GLES 2.0 framebuffers kept as a stack, so nested render-to-texture passes
 * can return to their parent target. createFramebuffer allocates a framebuffer with a 16-bit depth
 * renderbuffer. enterFramebuffer pushes one with a color texture and fits the viewport and
 * renderer projection to it, and restoreViewport pops it and fits both back to the parent or the
 * screen. Each enter or push needs one matching exit or restore.
 */
package com.b.a.d.framebuffer;

import android.opengl.GLES20;

import com.b.a.render.Screen;
import com.engine.core.Engine;
import com.engine.core.graphics.types.Texture;

import java.util.ArrayList;

public class FramebufferManager {

	public FramebufferManager(Engine engine) {
		this.engine = engine;
	}
	
	private Engine engine;
	/**
	 * Both lists hold FramebufferEntry objects; the last element of the stack is the framebuffer
	 * currently bound, and the pool keeps popped entries for reuse.
	 */
	private ArrayList stack = new ArrayList();
	private ArrayList pool = new ArrayList(); 
		
	private void recycleEntry(FramebufferEntry entry) {
		// Drops the handle and texture references before pooling, so a parked entry holds neither.
		entry.clear();
		pool.add(entry);
	}
	
	private FramebufferEntry obtainEntry(FramebufferHandle framebuffer, Texture target) {
		FramebufferEntry entry;
		if(pool.isEmpty()) {
			entry = new FramebufferEntry(this, framebuffer, target);
		} else {
			// Reuses the oldest pooled entry and overwrites both of its fields.
			entry = (FramebufferEntry)pool.remove(0);
			entry.framebuffer = framebuffer;
			entry.target = target;
		}
		return entry;
	}
	
	public FramebufferHandle createFramebuffer(int width, int height) {
		 FramebufferHandle buffer = new FramebufferHandle();
		
		int fbo[] = new int[1];
	    int renderBuffer[] = new int[1];
	    
	    GLES20.glGenFramebuffers(1, fbo, 0);
	    GLES20.glGenRenderbuffers(1, renderBuffer, 0);
			
		// The renderbuffer only gets depth storage here; it and the color texture are attached
		// each time pushFramebuffer or bindFramebuffer binds the framebuffer.
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer[0]);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

		buffer.framebufferId = fbo[0];
		buffer.renderbufferId = renderBuffer[0];
		
		buffer.width = width;
		buffer.height = height;
		
		return buffer;
	}
	
	public void restoreViewport(){
		exitFramebuffer();
		// Back inside a parent buffer, the viewport and projection take the parent's size.
		FramebufferHandle parent = stack.isEmpty() ? null : ((FramebufferEntry)stack.get(stack.size()-1)).framebuffer;
		int width = parent != null ? parent.width : Screen.width;
		int height = parent != null ? parent.height : Screen.height;
		GLES20.glViewport(0, 0, width, height); 	
		// Must follow exitFramebuffer so the projection again matches the target.
		engine.getRenderer().resize(width, height);
	}
	
	public void exitFramebuffer() {
		// Binds the default framebuffer first so that, when the popped entry was the last one,
		// drawing goes back to the screen.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		
		// Throws IndexOutOfBoundsException when the stack is empty.
		FramebufferEntry currentBuffer = (FramebufferEntry)stack.remove(stack.size()-1);
		recycleEntry(currentBuffer);
		
		if(stack.size() > 0) {
			FramebufferEntry oldBuffer = (FramebufferEntry)stack.get(stack.size()-1);
			// Re-binds the parent with bindFramebuffer rather than pushFramebuffer, so its color
			// buffer is not cleared and no second entry is pushed.
			bindFramebuffer(oldBuffer.framebuffer, oldBuffer.target);
		}
	}
	
	public void destroyFramebuffer(FramebufferHandle framebuffer) {
		// Only the two GL objects are deleted; the texture used when entering is left as it is.
		int fbo[] = {framebuffer.framebufferId};
		int rb[] = {framebuffer.renderbufferId};
		
        GLES20.glDeleteRenderbuffers(1, rb, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
	}
	
	public void enterFramebuffer(FramebufferHandle framebuffer, Texture target) {
		pushFramebuffer(framebuffer, target);
		
		GLES20.glViewport(0, 0, framebuffer.width, framebuffer.height); 
		engine.getRenderer().resize(framebuffer.width, framebuffer.height);
	}
	
	public void pushFramebuffer(FramebufferHandle framebuffer, Texture target) {
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.framebufferId);
    	
    	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.id, 0);	
    	
    	GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, framebuffer.renderbufferId);
    	
	    // Only color is cleared; the depth attachment keeps whatever it held.
	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	        
	    stack.add(obtainEntry(framebuffer, target));
	}
	
	public void bindFramebuffer(FramebufferHandle framebuffer, Texture target) {
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.framebufferId);
    	
    	GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.id, 0);	
    	
    	GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, framebuffer.renderbufferId);
	}
}
