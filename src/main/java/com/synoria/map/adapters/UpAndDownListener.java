package com.synoria.map.adapters;

/**
 * Told when a sliding panel (UpAndDownRelativeLayout) comes to rest: opened to full height, at an
 * assigned height (height in pixels), or closed down to its handle.
 */
public interface UpAndDownListener {
	void onOpen();

	void onAssignHeight(int height);

	void onClose();
}
