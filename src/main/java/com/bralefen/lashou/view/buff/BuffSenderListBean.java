package com.bralefen.lashou.view.buff;

import java.util.ArrayList;
import java.util.List;

/**
 * The senders of the room's buff.
 */
class BuffSenderListBean {
    final List<BuffSenderBean> list = new ArrayList<>();
}
