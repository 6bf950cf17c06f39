package com.b.a.d.framebuffer;

/**
* Represents a framebuffer with attachments.
*/
public class FramebufferHandle {

	public int framebufferId;
	public int renderbufferId;
	
	public int width;
	public int height;
	
}
