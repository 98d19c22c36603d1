/*
 * An empty subclass that inherits all ResponseResult state and behaviour unchanged.
 */
package com.welvavik.samrtlockb.baidu.model;

public class DeleteResult extends ResponseResult {
}
