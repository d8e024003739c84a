/*
 * Builds 500 ms TranslateAnimation objects whose distances are fractions of the animated view's
 * own size, so callers pass multiples of width or height rather than pixels.
 */
package com.drarorel.android.mobiledictionary.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * @description:  动画的实现类
 */
public class AnimationUtil {
	private static final String TAG = "AnimationUtil";

	/**
	 * @Description: 创建一个相对移动的动画效果
	 * @param  moveX X轴的位移
	 * @param  moveY Y轴的位移
	 */

	public static TranslateAnimation moveToViewTopRight(float moveX, float moveY) {
		// With RELATIVE_TO_SELF, moveX 1.0 and moveY -1.0 shift the view one own width right and
		// one own height up, starting from its current place.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				moveX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, moveY);
		animation.setDuration(500);

		return animation;
	}


	/**
	 * @Description: 创建一个在竖直方向的移动动画效果
	 */

	public static TranslateAnimation moveToViewTop() {
		// 在垂直方向，由0开始，向上移动自身高度的7倍
		float a = -7;
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,

				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, a);
		animation.setDuration(500);

		return animation;
	}



}
