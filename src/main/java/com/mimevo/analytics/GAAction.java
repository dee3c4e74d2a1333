package com.mimevo.analytics;

/**
 * The actions of the app's analytics events (the screens that implement it use them).
 */
public interface GAAction {
}
