/*
 * Callback a splash sequence invokes once its last image has played.
 */
package com.telbevo.splash;

/**
 * Told by KurwaSplash once the last image of the sequence has played.
 */
public interface KurwaSplashFinishListener {
	void onFinish();
}
