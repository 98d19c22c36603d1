/*
 * Empty Model for the welcome contract, present so a screen can name a model class.
 */
package com.welvavik.samrtlockb.base.m;

import com.welvavik.samrtlockb.base.v.WelcomeContract;

public class WelcomeModle implements WelcomeContract.Model {
}
