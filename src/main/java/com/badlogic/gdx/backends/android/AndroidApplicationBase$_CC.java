/*
 * Static helper that returns an application's Input by delegating to its getInput method.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Input;

public final class AndroidApplicationBase$_CC {
    public static Input $default$getInput(AndroidApplicationBase android) {
        return android.getInput();
    }
}
