/*
 * Shows a rotating door image and a stream of app icons that fly from random points around a
 * center area toward the middle of the layout, shrinking and fading as they go. setPkgList resets
 * the stop flag, bumps chainId, starts the door rotation and posts the first load. Each load posts
 * a LoadRunnbale to the handler, which starts a LoadTask; the task fetches the next package
 * drawable in round-robin order, and its onPostExecute adds and animates an icon and then
 * schedules the next load. onDesotry sets isStop so no further load is posted, and chainId makes
 * work left over from an earlier list stop without scheduling more.
 */
package com.meldabex.lockscreen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.meldabex.lockscreen.util.WeakHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MagicLayout extends FrameLayout{
	private ImageView mMagicBg;
	private ImageView mMagicDoor;
	private View mCenterlayout;
	
	/**
	 * Duration in milliseconds of one door turn and of each icon's flight.
	 */
	private static long ANIMATION = 500;
	private static int LOAD_DELAY = 50;
	private static int IMAGE_SIZE = 50;
	
	/**
	 * Counts icons placed so far; getXY uses index % 4 to rotate the start region over the four
	 * sides.
	 */
	private int index = 0;
	
	private WeakHandler mWeakHandler;
	private ILockScreenBooster mLockScreenBooster;
	
	private List<String> pkgList;
	
	/**
	 * Round-robin position in pkgList; it is not reset when a new list is set.
	 */
	private int showIndex = 0;
	
	private Animation mRoateAnimation;
	
	private boolean isStop = false;
	
	public MagicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mWeakHandler = new WeakHandler();
		mLockScreenBooster = LockScreenSDK.getInstance().getLockScreenBooster();
		// Turns from 360 to 0 degrees about the view's center, so it spins counter-clockwise, one
		// turn per ANIMATION ms, repeating at constant speed.
		mRoateAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		mRoateAnimation.setDuration(ANIMATION);
		mRoateAnimation.setRepeatCount(Animation.INFINITE);
		mRoateAnimation.setInterpolator(new LinearInterpolator());
	}
	
	public void setPkgList(List<String> pkgList){
		isStop = false;
		// Bumping the chain before the first load makes runnables and tasks created for the
		// previous list return without scheduling more loads.
		chainId++;
		this.pkgList = pkgList;
		startDoorAnimation();
		load(false);
	}
	
	/**
	 * The delayed post is used after a fast fetch so that icons appear no more often than every
	 * LOAD_DELAY ms.
	 */
	private void load(final boolean isDelay){
		if(!isStop){
			if(isDelay){
				mWeakHandler.postDelayed(new LoadRunnbale(), LOAD_DELAY);
			}else{
				mWeakHandler.post(new LoadRunnbale());
			}
		}
	}
	
	public void onDesotry(){
		isStop = true;
		mWeakHandler.removeCallbacks(null);
		stopDoorAnimation();
	}

	/**
	 * Each icon travels from a start point chosen by getXY to the point that centers it in this
	 * layout; for w = 1080 and a 150 px icon, movex = (1080 - 150) / 2 = 465. FrameLayout places a
	 * child with no gravity at the top-left corner, so translation here acts as an absolute
	 * position.
	 */
	private void startAnimation(final ImageView imageView){

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
		int iconW = layoutParams.width;
		int iconH = layoutParams.height;
		
	    int w = getWidth();
	    int ch = getHeight();
	    
	    float movex = (w-iconW)/2;
	    float movey = (ch-iconH)/2;
	    
		int[] xy = getXY(layoutParams);
		
	    ObjectAnimator animationY = ObjectAnimator.ofFloat(imageView, "translationY", xy[1], movey);
	    ObjectAnimator animationX = ObjectAnimator.ofFloat(imageView, "translationX", xy[0], movex);
	    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
	    ObjectAnimator animationOutSX =  ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
	    ObjectAnimator animationOutSY =  ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);
	    
	    // Each play call adds an independent node, so all five animators start together and share
	    // the duration set below.
	    AnimatorSet set = new AnimatorSet();
	    set.play(animationY);
	    set.play(animationX);
	    set.play(alphaAnimator);
	    set.play(animationOutSX);
	    set.play(animationOutSY);
	    set.setDuration(ANIMATION);
	    set.start();
	    // End and cancel both remove the icon, so each ImageView lives for exactly one flight.
	    set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(imageView != null){
					imageView.setVisibility(View.GONE);
					removeView(imageView);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if(imageView != null){
					imageView.setVisibility(View.GONE);
					removeView(imageView);
				}
			}
		});
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCenterlayout = findViewById(R.id.magic_center_layout);
		mMagicDoor = (ImageView) findViewById(R.id.magic_door);
		mMagicBg = (ImageView) findViewById(R.id.magic_bg);
	}
	
	/**
	 * Adds a 50 dp square icon as the last child, so it draws above the door and the background.
	 */
	public ImageView getImageView(Drawable dr){
		int imageSize = (int) ScreenUtil.dpToPx(getContext(), IMAGE_SIZE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(dr != null){
			imageView.setImageDrawable(dr);
		}
		this.addView(imageView, layoutParams);
		return imageView;
	}

	/**
	 * Region by index % 4: 0 is the band above the center layout, 1 the right strip, 2 the band
	 * below, 3 the left strip. Example for case 0 with w = 1080, cw = 600, icon 150: left = 240,
	 * so x falls in [0, 690) and y in [0, top). Positions depend on mCenterlayout already being
	 * laid out.
	 */
	private int[] getXY(FrameLayout.LayoutParams layoutParams) {
		int i = index % 4;
		index++;
		int[] xy = new int[2];
		int ch = mCenterlayout.getHeight();
	    int cw = mCenterlayout.getWidth();
	    
	    int h = getHeight();
	    int w = getWidth();
	    
	    int left = (w-cw)/2;
	    int top = (h-ch)/2;
	    
		int iconW = layoutParams.width;
		int iconH = layoutParams.height;
		
		if(i==0){
			int x = (int) (Math.random() * Math.max(0, (left+cw-iconW)));
			int y = (int) (top * Math.random());
			xy[0] = x;
			xy[1] = y;
		}else if(i==1){
			int x = Math.min(w - (int) ((left + iconW) * (Math.random())), w - iconW);
			int y = Math.min((int) ((ch + top) * (Math.random())),h - iconH);
			xy[0] = x;
			xy[1] = y;
		}else if(i==2){
			int x = left + (int) ((cw + left) * (Math.random())) - iconW;
			int y = h - (int) (top * (Math.random())) - iconH;
			xy[0] = x;
			xy[1] = y;
		}else if(i==3){
			int x = (int) (left * (Math.random()));
			int y = Math.min((int) ((ch + top) * (Math.random())), h - iconH);
			xy[0] = x;
			xy[1] = y;
		}
		return xy;
	}
	
	private void startDoorAnimation(){
		if(mMagicDoor != null && mRoateAnimation != null){
			mMagicDoor.startAnimation(mRoateAnimation);
		}
	}
	
	private void stopDoorAnimation(){
		if(mMagicDoor != null){
			mMagicDoor.clearAnimation();
		}
	}
	
	/**
	 * Static, so all instances share these four threads.
	 */
	public static final ExecutorService mLoadProcessExecutors = Executors.newFixedThreadPool(4);
	
	/**
	 * Bumped by setPkgList, so a load of an earlier chain schedules nothing.
	 */
	private int chainId = 0;

	class LoadRunnbale implements Runnable{
		/**
		 * Captures the chain current when the runnable is created, so a list change made after
		 * posting cancels this run.
		 */
		final int chain = chainId;

		@Override
		public void run() {
			if(chain != chainId){
				return;
			}
			LoadTask loadTask = new LoadTask();
			if(Build.VERSION.SDK_INT < 11){
				loadTask.execute();
			}else{
				loadTask.executeOnExecutor(mLoadProcessExecutors);
			}
		}
	}
	
	class LoadTask extends AsyncTask<Void, Void, Drawable>{
		/**
		 * Time in ms spent fetching the drawable; it stays 0 when the list is empty or the fetch
		 * throws.
		 */
		long coastTime = 0;
		final int chain = chainId;

		public LoadTask() {
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable drawable = null;
			if(pkgList != null && !pkgList.isEmpty()){
				try {
					long startTime = System.currentTimeMillis();
					
					int size = pkgList.size();
					// Wraps around the list; with 3 packages and showIndex 7 the index is 1.
					int index = showIndex % size;
					showIndex++;
					String pkgName = pkgList.get(index);
					drawable = mLockScreenBooster.getPkgDrawable(pkgName);
					coastTime = System.currentTimeMillis() - startTime;
				} catch (Exception e) {
				}
			}
			return drawable;
		}
		
		@Override
		protected void onPostExecute(Drawable drawable) {
			super.onPostExecute(drawable);
			// A stopped or outdated task drops its result and ends its chain here, since it
			// schedules no further load.
			if(isStop || chain != chainId){
				return;
			}
			if(drawable != null){
				ImageView imageView = getImageView(drawable);
				startAnimation(imageView);
			}
			// A 20 ms fetch waits another 50 ms before the next load; a 60 ms fetch is followed by
			// an immediate post.
			if(coastTime < LOAD_DELAY){
				load(true);
			}else{
				load(false);
			}
		}
		
	}
}
