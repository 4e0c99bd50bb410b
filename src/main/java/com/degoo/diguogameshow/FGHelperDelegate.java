package com.degoo.diguogameshow;

/**
 * The app the game-show helper works for (the main activity). The helper keeps it; it asks
 * nothing of it yet.
 */
public interface FGHelperDelegate {
}
