/*
 * Its one callback receives a result name and that result's JSON text.
 */
package com.pridevio.game;

/**
 * Implemented by the C# side of the game; QYMainActivity.DoCallBack hands every result to it.
 */
public interface CSharpProxy {
	void Proxy(String callbackName, String json);
}
