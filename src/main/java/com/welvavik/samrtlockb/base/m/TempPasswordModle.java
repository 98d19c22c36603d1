/*
 * Empty Model for the temporary password contract, present so a screen can name a model class.
 */
package com.welvavik.samrtlockb.base.m;

import com.welvavik.samrtlockb.base.v.TemporarypassContract;

public class TempPasswordModle implements TemporarypassContract.Model {
}
