package com.b.a.d.framebuffer;

import com.engine.core.graphics.types.Texture;

/**
 * This class represents an entry in the framebuffer stack.
 */
class FramebufferEntry {

	final FramebufferManager owner;
	
	/**
	 * The framebuffer for this entry.
	 */
	public FramebufferHandle framebuffer;
	
	/**
	 * The texture to attach.
	 */
	public Texture target;

	public FramebufferEntry(FramebufferManager owner, FramebufferHandle framebuffer, Texture target) {
		this.owner = owner;
		this.framebuffer = framebuffer;
		this.target = target;
	}
	
	public void clear() {
		this.framebuffer = null;
		this.target = null;
	}	
}
