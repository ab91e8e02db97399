/*
 * Implements InstallReferrer.Callback with no body; EventLogger passes one to getCountryCode.
 */
package com.doodlemobile.doodle_bi;

import device.InstallReferrer;

public final class EmptyCallback implements InstallReferrer.Callback {
}
