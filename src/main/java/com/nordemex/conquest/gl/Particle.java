package com.nordemex.conquest.gl;

import java.io.Serializable;

/**
 * パーティクル（ParticleSystemが管理する1粒）
 */
public class Particle implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean mIsActive;	// 使用中フラグ
	public float mX;			// 中心X座標
	public float mY;			// 中心Y座標
	public float mSize;			// 大きさ
	public float mMoveX;		// 1フレームの移動量X
	public float mMoveY;		// 1フレームの移動量Y
	public float mR;			// 赤
	public float mG;			// 緑
	public float mB;			// 青
	public int mFrameNumber;	// 経過フレーム
	public int mLifeSpan;		// 寿命（フレーム）

	/**
	 * 1フレーム進める：移動して、寿命に達したら未使用に戻す
	 */
	public void update() {
		mX += mMoveX;
		mY += mMoveY;
		mFrameNumber++;
		// At the last frame the fade in ParticleSystem.draw reaches alpha 0.
		if (mFrameNumber >= mLifeSpan) {
			mIsActive = false;
		}
	}
}
