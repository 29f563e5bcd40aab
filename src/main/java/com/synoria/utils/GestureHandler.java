/*
 * Turns raw touch events on a map into one-finger tap, double tap, long press and drag, and
 * two-finger pan, zoom and rotate, posting runnables to CommonApplication.zorroHandler.
 * onTouchEvent sorts each event by action: one-finger cases track down and last positions and
 * times, two-finger moves go through judgeGesture, and a pointer-up calls stopMap. The mode, flags
 * and mRunnList are static, so they are shared by every instance. Most posts are preceded by
 * removeFromHandle, which cancels the runnables listed in mRunnList.
 */
package com.synoria.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.map.adapters.GestureCallBack;
import com.synoria.map.logics.MapLogic;
import com.synoria.runnable.BaseRunnable;
import com.synoria.runnable.GestureRunnable;
import com.synoria.runnable.GestureScrollRunnable;
import com.synoria.runnable.GestureSelectPointRunnable;
import com.synoria.runnable.GestureStopRunnable;

import java.util.ArrayList;
import java.util.List;

public class GestureHandler{
    
	/**
	 * ZOOM, PANN and ROTATE are public because they are also passed to GestureRunnable and
	 * GestureStopRunnable; DRAG, NONE and TWO_POINTER stay internal.
	 */
	public static final int ZOOM = 3;
	public static final int PANN = 4;
	public static final int ROTATE = 5;
	private static final int DRAG = 2;
	private static final int NONE = 0;
	private static final int TWO_POINTER = 1;
	/**
	 * A two-finger move must give a ratio above 0.03 on more than five events before zoom or
	 * rotate is chosen.
	 */
	private static final float VALID_MIN = 0.03f;
	private static final int JUDGE_TIMES = 5;
	/**
	 * These divisors turn a spread change in pixels and an angle change in degrees into comparable
	 * ratios: 48 px gives 0.1 and 18 degrees gives 0.1.
	 */
	private int ZOOM_LIMIT = 480;
	private static final int  ROTATE_LIMIT = 180;
	private static final int PAN_Y_MIN = 5;
	
	private int judgeCount;
	private float oldDist;
	private float oldRotation;
	private float oldDegree;
	private float scaleLenStart;
	
	private long mClickTime;
	
	public static int mode = NONE;
	public static List<BaseRunnable> mRunnList = new  ArrayList<BaseRunnable>();
	public static boolean isScroll = false;
	public static boolean isOneLong = false;
	public static boolean isStarted = false;
	private CTopWnd mTopWnd;
	private long lastUpTime;
	/**
	 * Maximum gap between two lifts for a double tap; clickTimeDis is both the maximum press
	 * length for a tap and the delay before the tap runnable runs.
	 */
	private final long timeDis = 300;
	private final long clickTimeDis = 300;
	/**
	 * Finger positions captured at the second finger's down; judgeGesture measures each finger's
	 * displacement from them.
	 */
	PointF point1 = new PointF();
	PointF point2 = new PointF();
	private float mDpi;
	
	private float downX, downY;
	private float mLastX=0, mLastY=0;
	private GestureCallBack callback;
	private boolean isRotateorPann=true;
	private Activity mActivity;
	private boolean isScale = false;
	private boolean isDoubleFinger = false;
	/**
	 * Set after a plain tap, so that a quick following tap counts as a double tap.
	 */
	private boolean isEffectClickToDouble = false;
	
	public static synchronized void addRunnable(BaseRunnable runn){
		mRunnList.add(runn);
	}
	public static synchronized void removeRunnable(BaseRunnable runn){
		try{
			mRunnList.remove(runn);
		}catch(Exception e)
		{
			
		}
	}
	/**
	 * Cancels each listed runnable on zorroHandler, then empties the list.
	 */
	public synchronized void removeFromHandle(){
		for (BaseRunnable runn : mRunnList) {
			CommonApplication.zorroHandler.removeCallbacks(runn);
		}
		mRunnList.clear();
	}
	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException; mDpi stays
	 * 0 until judgeGesture computes it.
	 */
	public GestureHandler(GestureCallBack callback ,Context context, boolean isScale){
		mDpi = 0;
		this.callback = callback;
		mActivity = (Activity)context;
		this.isScale = isScale;
	}

	public boolean onTouchEvent(MotionEvent m){
		try{
			// The callback sees every raw event, with the current mode, before it is classified.
			if (callback!=null)
				callback.callBack(m.getAction(),mode,m);
			switch (m.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downY  = m.getY();
				downX  = m.getX(); 
				// Cancels listed runnables, such as a tap selection posted by the previous lift,
				// then posts a type 1 selection runnable after 1000 ms.
				removeFromHandle();
				MapLogic.isRunn = false;
				CTopWnd.OnClick((int)m.getX(), (int)m.getY());
				mode = DRAG;
				mLastX = m.getX();
				mLastY = m.getY();
				mClickTime = DateUtils.getCurrTime();
				GestureSelectPointRunnable longClickRunnable = new GestureSelectPointRunnable(mActivity,mLastX,mLastY,callback,1); 
				CommonApplication.zorroHandler.postDelayed(longClickRunnable, 1000); 
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After a two-finger gesture the last lift only clears isDoubleFinger, so it is
				// not taken as a tap.
				if(!isDoubleFinger)
				{
					boolean isCancel = (m.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL;
					long upTime = DateUtils.getCurrTime();
					// Example: a previous lift at 800 ms and this one at 1000 ms give 200 ms,
					// under 300, so if the previous lift was a tap this is a double tap; upTimeDis
					// is how long this press lasted.
					long twoUpTimeDis=upTime-lastUpTime;
					lastUpTime = upTime;
					removeFromHandle();
					long upTimeDis=upTime-mClickTime;
					if(isOneLong)
					{
						isEffectClickToDouble = false;
						isOneLong = false;
						break;
					}
					// Ending a drag posts a type 2 scroll runnable with the press duration, then
					// notifies onScrollEnd.
					if (isScroll) { 
						isEffectClickToDouble = false;
						isScroll = false;
						removeFromHandle();
						GestureScrollRunnable endRunn = new GestureScrollRunnable(new PointF(m.getX(), m.getY()),(int)upTimeDis,0,2);
						CommonApplication.zorroHandler.postAtFrontOfQueue(endRunn);
						if (callback!=null)
							callback.onScrollEnd();
					}else if (isCancel) {
						isEffectClickToDouble = false;
					}else if (twoUpTimeDis<timeDis && isEffectClickToDouble) {//is double click
						isEffectClickToDouble = true;
						if (callback!=null)
							callback.doubleClick();
						GestureScrollRunnable doubleclickRunn = new GestureScrollRunnable(new PointF(m.getX(),m.getY()),0,1,2);
						CommonApplication.zorroHandler.postAtFrontOfQueue(doubleclickRunn);
					}else {//is click
						isEffectClickToDouble = true;
						// Only presses shorter than 300 ms count as taps; the selection is delayed
						// 300 ms, giving a second tap's ACTION_DOWN time to cancel it.
						if(upTimeDis<clickTimeDis)
						{
							removeFromHandle();
							GestureSelectPointRunnable clickRunnable = new GestureSelectPointRunnable(mActivity,mLastX,mLastY,callback,0); 
							CommonApplication.zorroHandler.postDelayed(clickRunnable, clickTimeDis);
						}
					}
				}else
				{
					isDoubleFinger = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Marks the gesture as two-finger so the final lift is ignored, then ends any
				// zoom, pan or rotate.
				isDoubleFinger = true;
				if(callback != null)
					callback.upCallBack(mode);
				stopMap();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				MapLogic.isRunn = false;
				removeFromHandle();
				// Records the baselines (finger positions, spread, angle in radians and degrees)
				// and restarts the judge counter.
				point1.set(m.getX(0),m.getY(0));
				point2.set(m.getX(1),m.getY(1));
				mode = TWO_POINTER;
				judgeCount = 0;
				oldDist = spacing(m);
				oldRotation = getRadian(m);
				oldDegree = getDegrees(m);
				break;
			case MotionEvent.ACTION_MOVE:
				MapLogic.isRunn = false;
				float moveX = m.getX();
				float moveY = m.getY(); 
				float nowDisX = m.getX() - mLastX;
				float nowDisY = m.getY() - mLastY;
				float moveDisX = m.getX() - downX;
				float moveDisY = m.getY() - downY;
				float nowDis =(float) Math.sqrt(nowDisX*nowDisX+nowDisY*nowDisY);
				float moveDis =(float) Math.sqrt(moveDisX*moveDisX+moveDisY*moveDisY);
				// Once isScroll is true, each move posts an update carrying the time since the
				// down; before that, a move farther than 7 dp from the down point posts a start
				// runnable.
				if (mode == DRAG) { 
					if (isScroll) {
						long moveTime = DateUtils.getCurrTime();
						long timeDis = moveTime-mClickTime;
						removeFromHandle();
						GestureScrollRunnable moveRunn = new GestureScrollRunnable(new PointF(m.getX(),m.getY()),(int)timeDis,0,1);
						CommonApplication.zorroHandler.postAtFrontOfQueue(moveRunn);
					}else {
						if (moveDis > Tools.dp2Px(mActivity, 7)) { 
							removeFromHandle();
							GestureScrollRunnable startRunn = new GestureScrollRunnable(new PointF(m.getX(),m.getY()),0,0,0);
							CommonApplication.zorroHandler.postAtFrontOfQueue(startRunn);
						}
					}
				} else { 
					// Any other mode means two fingers are down.
					isScroll = false;
					judgeGesture(m);
				}
				mLastX = m.getX();
				mLastY = m.getY();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Returns 0 if the event has no second pointer and getX(1) throws IllegalArgumentException.
	 */
	private float spacing(MotionEvent event) {
		float retValue = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			retValue = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
		}
		return retValue;
	}
	/**
	 * Angle of the vector from pointer 1 to pointer 0, in degrees between -180 and 180, or 0 on
	 * failure.
	 */
	private float getDegrees(MotionEvent event) {
		float retValue = 0;
		try {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			retValue = (float)Math.toDegrees(radians);
		} catch (IllegalArgumentException e) {
		}
		return retValue;
	}
	private float getRadian(MotionEvent event) {
		float retValue = 0;
		try {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			retValue = (float)Math.atan2(delta_y, delta_x);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return retValue;
	}
	private void judgeGesture(MotionEvent m) {
		// A screen at 192 dpi gives 2.0; anything below 96 is clamped to 1.0.
		if(mDpi < 1.0)
		{
			int nDpi = Tools.getetScreenDPI(mActivity);
			mDpi = (float)nDpi/96.0f;
			if(mDpi < 1.0)
				mDpi = (float)1.0;
		}
		try {
			int nXValue0 = (int)(m.getX(0) - point1.x);
			int nYValue0 = (int)(m.getY(0) - point1.y);
			int nXValue1 = (int)(m.getX(1) - point2.x);
			int nYValue1 = (int)(m.getY(1) - point2.y);
			// Once a mode is chosen and isStarted is true, each move posts an update: pan sends
			// finger 0's vertical offset, rotate the current angle in radians, and zoom the
			// current spread.
			if (mode == PANN) { 
				if (isStarted) {
					removeFromHandle();
					GestureRunnable pannRunn = new GestureRunnable(nYValue0, mode, 1);
					CommonApplication.zorroHandler.postAtFrontOfQueue(pannRunn);
				}
			}else if (mode == ROTATE) { 
				if (isStarted) {
					removeFromHandle();
					GestureRunnable rotateRunn = new GestureRunnable(getRadian(m), mode, 1);
					CommonApplication.zorroHandler.postAtFrontOfQueue(rotateRunn);
					if (callback!=null)
						callback.onRotating();
				}
			}else if (mode == ZOOM) { 
				if (isStarted) {
					float scaleLenEnd = spacing(m);
					// When pinching inward with isScale set and the level at 24 or more, it
					// returns without posting and without updating scaleLenStart.
					if(scaleLenEnd<scaleLenStart){
						removeFromHandle();
						if (isScale)
						{
							int scaleLevel = (int)CTopWnd.GetLevel();
							if (scaleLevel>=24) {
								return;
							}
						} 
					}
					scaleLenStart = scaleLenEnd;
					GestureRunnable zoomRunn = new GestureRunnable(scaleLenEnd, mode, 1);
					CommonApplication.zorroHandler.postAtFrontOfQueue(zoomRunn);
				}
			}else if((Math.abs(nYValue0)>Math.abs(nXValue0)) && 
				(Math.abs(nYValue1)>Math.abs(nXValue1)) && 
				nYValue0*nYValue1>0 ) { 

				if (Math.abs(nYValue0) > PAN_Y_MIN && Math.abs(nYValue1) > PAN_Y_MIN) { 
					if (isRotateorPann) {
						mode = PANN;
						removeFromHandle();    
						GestureRunnable startPannRunn = new GestureRunnable(0, mode, 0);
						CommonApplication.zorroHandler.postAtFrontOfQueue(startPannRunn);
					}
				}
			}else { 
				// Trace: a spread change of 60 px gives 0.125, and 9 degrees gives 0.05. fMax
				// 0.125 passes 0.03, but zoom is compared only after dividing by mDpi, e.g. 0.0625
				// at 2.0, which still beats 0.05, so on the sixth qualifying event the mode
				// becomes ZOOM.
				float fZoom = 0;
				float fMoveDist = spacing(m)- oldDist ;
				if (fMoveDist != 0) { // zoom ratio
					fZoom = Math.abs(fMoveDist/ ZOOM_LIMIT 		);
				}
				float fRotate = 0;
				int nRotateValue = (int)(getDegrees(m) - oldDegree);
				if (Math.abs(nRotateValue) > 0) { // rotation ratio
					fRotate = Math.abs((float) nRotateValue  / ROTATE_LIMIT);
				}
				float fMax = Math.max(fZoom , fRotate);
				fZoom /= mDpi;
				if (fMax > VALID_MIN) {
					judgeCount++;
					if (judgeCount > JUDGE_TIMES) {
						if (fZoom > fRotate) { 
							mode = ZOOM;
							removeFromHandle();    
							GestureRunnable startZoomRunn = new GestureRunnable(oldDist, mode, 0);
							CommonApplication.zorroHandler.postAtFrontOfQueue(startZoomRunn);
						}else {
							if (isRotateorPann) { //Do Rotate
								mode = ROTATE;
								removeFromHandle();    
								GestureRunnable startRotateRunn = new GestureRunnable(oldRotation, mode, 0);
								CommonApplication.zorroHandler.postAtFrontOfQueue(startRotateRunn);
							}
						}
						judgeCount = 0;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False stops judgeGesture from starting a pan or rotate; zoom is still possible.
	 */
	public void setIsRotatePann(boolean isRotateorPann){
		this.isRotateorPann = isRotateorPann;
	}
	/**
	 * For an active zoom, pan or rotate, it resets mode to NONE, posts a stop runnable for that
	 * mode and clears isStarted; in DRAG, NONE or TWO_POINTER it does nothing, so the mode is
	 * kept.
	 */
	private void stopMap(){
		switch (mode) {
		case ZOOM:
			{mode = NONE;
			removeFromHandle();   
			GestureStopRunnable stopZoomRunn = new GestureStopRunnable(ZOOM);
			CommonApplication.zorroHandler.postAtFrontOfQueue(stopZoomRunn);
			isStarted = false;}
			break;
		case PANN:
			{mode = NONE;
			removeFromHandle();    
			GestureStopRunnable stopPannRunn = new GestureStopRunnable(PANN);
			CommonApplication.zorroHandler.postAtFrontOfQueue(stopPannRunn);
			isStarted = false;
			}
			break;
		case ROTATE:
			{mode = NONE;
			removeFromHandle();    
			GestureStopRunnable rotateRunn = new GestureStopRunnable(ROTATE);
			CommonApplication.zorroHandler.postAtFrontOfQueue(rotateRunn);
			isStarted = false;}
			break;

		default:
			break;
		}

	}
}
