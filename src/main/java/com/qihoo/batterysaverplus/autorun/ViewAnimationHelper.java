/*
 * Runs view animations: a staged hide that ends by calling a registered callback, a short
 * slide-in, and an endless wobble that can be stopped. The hide and wobble use the nineoldandroids
 * animator API, and the slide-in uses a plain TranslateAnimation. The wobble keeps its animator in
 * a field so that cancelAnimation can stop it.
 */
package com.qihoo.batterysaverplus.autorun;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class ViewAnimationHelper {
	public interface FinishCallback{
		void onFinish();
	}

	/**
	 * Called with no null check when the hide's shrink ends, so it must be set before
	 * hideWithAnimation runs.
	 */
	private FinishCallback finishCallback;
	private ObjectAnimator wobbleAnimator;
 
	/*
	 * Holds the view briefly, then spins it while shrinking it out of sight
	 * and notifies the finish callback.
	 */
	public void hideWithAnimation(final View view) {
		if (view == null) {
			return;
		}
		
		// Stage one animates scale from 1 to 1 for 120 ms, so it only holds the view still before
		// the spin.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.0f);
		animator1.setDuration(120L);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.0f);
		animator2.setDuration(120L);
		final AnimatorSet animatorSet1 = new AnimatorSet();
		animatorSet1
				.setInterpolator(new LinearInterpolator()
				);
		animatorSet1.playTogether(animator1, animator2);

		ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
		animator3.setDuration(280L);
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
		animator4.setDuration(280L);
		// Runs from 360 down to 0 degrees alongside the shrink: one full turn in 280 ms.
		ObjectAnimator animator5 = ObjectAnimator.ofFloat(view, "rotation", 360.0f, 0.0f);
		animator5.setDuration(280L);
		final AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2
				.setInterpolator(new LinearInterpolator());
		animatorSet2.playTogether(animator3, animator4, animator5);

		// Stage three restores scale 1 over 100 ms after the view is hidden, so the view is full
		// size if shown again.
		ObjectAnimator animator6 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.0f);
		animator6.setDuration(100L);
		ObjectAnimator animator7 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.0f);
		animator7.setDuration(100L);
		final AnimatorSet animatorSet3 = new AnimatorSet();
		animatorSet3
				.setInterpolator(new LinearInterpolator());
		animatorSet3.playTogether(animator6, animator7);
		
		animatorSet1.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				animatorSet2.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		animatorSet2.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hidden first so the scale restore is not seen, then the callback fires.
				view.setVisibility(View.INVISIBLE);
				animatorSet3.start();
				finishCallback.onFinish();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});

		animatorSet1.start();
	}
	
	public void setFinishCallback(FinishCallback callback) {
		this.finishCallback = callback;
	}
	
	public void slideInFromTop(final View view,Animation.AnimationListener listener) {
		if (view==null) {
			return;
		}
		// Starts the view offset up by its own top, at the parent's top edge, and moves it to its
		// laid-out place; with top 200 it starts 200 px higher.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getTop(), 0);
		animation.setDuration(150);
        animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	public void wobble(View view,float translation) {
		// Keyframes alternate between -2 and +2 times translation every tenth of the cycle. With
		// translation 1.5 the view swings between -3 and 3 degrees ten times per 800 ms.
		PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", 
				Keyframe.ofFloat(0, -2 * translation),
				Keyframe.ofFloat(0.1f, 2 * translation),
				Keyframe.ofFloat(0.2f, -2 * translation),
				Keyframe.ofFloat(0.3f, 2 * translation),
				Keyframe.ofFloat(0.4f, -2 * translation),
				Keyframe.ofFloat(0.5f, 2 * translation),
				Keyframe.ofFloat(0.6f, -2 * translation),
				Keyframe.ofFloat(0.7f, 2 * translation),
				Keyframe.ofFloat(0.8f, -2 * translation),
				Keyframe.ofFloat(0.9f, 2 * translation),
				Keyframe.ofFloat(1.0f, -2 * translation)		
		); 
		// Each call replaces the stored animator, so an earlier wobble keeps running;
		// cancelAnimation reaches only the latest one.
		wobbleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotation);
		wobbleAnimator.setDuration(800L);
		// -1 repeats forever and mode 2 reverses each cycle, so the wobble stops only through
		// cancelAnimation.
		wobbleAnimator.setRepeatCount(-1);
		wobbleAnimator.setRepeatMode(2);
		wobbleAnimator.start();
		
	}
	
	public void cancelAnimation() {
		if (wobbleAnimator!=null) {
			wobbleAnimator.cancel();
		}
	}

	
}
