package com.calritia.neimenggu.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Component, a collection of views that appear in the UI
 */
public interface Component  {
	/**
	 * Shape codes form their own group, so CIRCLE and ANCHOR_LEFT share the value 1 and must never
	 * be compared across groups.
	 */
	public static int ROUNDRECT = 0;// the rect shape
	public static int CIRCLE = 1;// the circle shape
	public static int ANCHOR_LEFT = 1;// the highlight collection of views in the left
	public static int ANCHOR_TOP = 2;// the highlight collection of views in  the top
	public static int ANCHOR_RIGHT = 3;// the highlight collection of views in the right
	public static int ANCHOR_BOTTOM = 4;// the highlight collection of views in  the bottom
	public static int ANCHOR_OVER = 5;//the highlight collection of views in  the central
	/**
	 * Fit codes start at 16, above the anchor range 1 to 5, so a fit value can never be mistaken
	 * for an anchor value.
	 */
	public static int FIT_START = 16;// the content ,that is in the left or in the top ,of the highlight collection of views 
	/**
	 * content，that is in the right or in the bottom，of the highlight collection of views ,the end
	 */
	public static int FIT_END = 48;
	/**
	 * the content ,that is in the central ,of the highlight collection of views
	 */
	public static int FIT_CENTER = 32;
	/**
	 * the relative  Location of the Content and the highlight collection of views,you are allowed to use "|"  joining them ，for example start  |center |end
	 *
	 * @return the Code of Postion
	 */
	public int getFitPosition();
	/**
	 * the content ,the highlight collection of views，the relative Location
	 *
	 * @return  the Code of Postion
	 */
	public int getAnchor();
    /**
     *initialise the view
     *
     *@param inflater
     *@return the view that you have initialised
     */
    public View getView(LayoutInflater inflater);
	/**
	 * the horizontal translate value
	 *
	 * @return the horizontal translate value
	 */
	public int getXOffset();

	/**
	 * the vertical translate value
	 *
	 * @return the vertical translate value
	 */
	public int getYOffset();

}
