/*
 * Callback interface: an implementer receives a SwipeMenu to fill in create().
 */
package com.calritia.neimenggu.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
