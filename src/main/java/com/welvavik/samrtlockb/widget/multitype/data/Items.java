package com.welvavik.samrtlockb.widget.multitype.data;

import java.util.ArrayList;

/**
 * 所有适配器Adapter的数据容器都要继承此类
 */
public class Items extends ArrayList<Item> {

}
