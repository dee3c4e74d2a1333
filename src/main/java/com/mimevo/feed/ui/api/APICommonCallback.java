package com.mimevo.feed.ui.api;

/**
 * The outcome of an ApiCommon call, on the main thread. T is the model the answer is parsed
 * into. The methods returning a boolean return true when they handled the case themselves, so
 * ApiCommon shows nothing.
 */
public abstract class APICommonCallback<T> {

	/**
	 * The server completed the call.
	 */
	public abstract void onSuccess(T t, String message, int flag);

	/**
	 * The server answered with another flag; unless handled, its message is shown.
	 */
	public abstract boolean onError(T t, String message, int flag);

	/**
	 * Runs after every outcome.
	 */
	public void onFinish() {
	}

	/**
	 * The answer could not be read.
	 */
	public boolean onException(Exception e) {
		return false;
	}

	/**
	 * The server could not be reached; unless handled, a retry is offered.
	 */
	public boolean onFailure(Exception error) {
		return false;
	}

	/**
	 * The device is offline; unless handled, a retry is offered.
	 */
	public boolean onNotConnected() {
		return false;
	}

	/**
	 * The user closed the retry dialog without retrying.
	 */
	public void onDialogDismissed() {
	}
}
