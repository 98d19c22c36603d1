package com.welvavik.samrtlockb.bean;

/**
 * A lock member as AddmemberContract.View.info hands it over; no screen reads its fields.
 */
public class Member {
}
