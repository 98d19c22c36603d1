package com.welvavik.samrtlockb.event;

/**
 * Asks the H5 page to reload (EventBus).
 */
public class WyfReloadPage {
}
