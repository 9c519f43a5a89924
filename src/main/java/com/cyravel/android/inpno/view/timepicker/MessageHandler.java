/*
 * Handles what codes posted from the timer tasks on the handler's own thread: 1000 redraws the
 * LoopView, 2000 runs its settling scroll and 3000 reports the selected item.
 */
package com.cyravel.android.inpno.view.timepicker;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 * 负责处理定时器或滚动逻辑中发送的各种消息
 */
final class MessageHandler extends Handler {
    /**
     * LoopView 的引用
     * 用于在处理消息时更新视图
     */
    private final LoopView loopView;

    MessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message message) {
        // 处理重绘消息
        if (message.what == 1000) {
            loopView.invalidate();
        }

        // 处理滚动停止后的位置校准消息
        if (message.what == 2000) {
            LoopView.smoothScroll(loopView);
        }
        // 处理选中项消息
        else if (message.what == 3000) {
            loopView.onItemSelected();
        }

        // Any other what code reaches only the base Handler.
        super.handleMessage(message);
    }
}
