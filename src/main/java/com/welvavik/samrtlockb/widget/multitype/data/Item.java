package com.welvavik.samrtlockb.widget.multitype.data;

/**
 * 所有数据实体都要添加此接口
 */
public interface Item {

}
