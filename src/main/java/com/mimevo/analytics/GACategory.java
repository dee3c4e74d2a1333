package com.mimevo.analytics;

/**
 * The categories of the app's analytics events (the screens that implement it use them).
 */
public interface GACategory {
}
